/*
 * Keeps MQTT client persistence entries in an in-memory Hashtable, so they last only as long as
 * this object. open creates a new empty table and must run before any other method, since store is
 * null until then; calling open again discards earlier entries. close and clear both empty the
 * table.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttPersistable;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

public class MemoryPersistence
implements MqttClientPersistence
{
public Hashtable store;

@Override
public Enumeration keys()
  throws MqttPersistenceException
{
  return this.store.keys();
}

@Override
public boolean containsKey(String key)
  throws MqttPersistenceException
{
  return this.store.containsKey(key);
}

@Override
public void clear()
  throws MqttPersistenceException
{
  this.store.clear();
}

@Override
public void close()
  throws MqttPersistenceException
{
  this.store.clear();
}

@Override
public void remove(String key)
  throws MqttPersistenceException
{
  this.store.remove(key);
}

@Override
public MqttPersistable get(String key)
  throws MqttPersistenceException
{
  // Returns null for an unknown key; the cast relies on put storing only MqttPersistable values.
  return (MqttPersistable)this.store.get(key);
}

@Override
public void open(String relClientID, String relServerURI)
  throws MqttPersistenceException
{
  this.store = new Hashtable();
}

@Override
public void put(String key, MqttPersistable persistable)
  throws MqttPersistenceException
{
  this.store.put(key, persistable);
}
}
