/*
 * Moshi adapters that read a JSON array into a collection and write a collection out as a JSON
 * array, delegating each element to the adapter Moshi resolves for the element type. FACTORY picks
 * the container from the raw type: List or Collection reads into an ArrayList, and Set reads into
 * a LinkedHashSet. Subclasses only supply the empty container through newCollection.
 */
package unnamed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Converts collection types to Json arrays containing their converted contents. */
public abstract class CollectionJsonAdapter<C extends Collection<T>, T>
    extends JsonAdapter<C> {
  public static final Factory FACTORY = new Factory() {
    @Override public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations,
        Moshi moshi) {
      Class<?> rawType = TypeUtils.getRawType(type);
      // Any qualifier annotation makes this factory return null, so Moshi can try other factories.
      if (!annotations.isEmpty()) return null;
      if (rawType == List.class || rawType == Collection.class) {
        // nullSafe lets a JSON null read as null and a null collection write as null, instead of
        // reaching beginArray or the for loop.
        return newCollectionAdapter(type, moshi).nullSafe();
      } else if (rawType == Set.class) {
        return newSetAdapter(type, moshi).nullSafe();
      }
      return null;
    }
  };

  public static <T> JsonAdapter<Collection<T>> newCollectionAdapter(Type type, Moshi moshi) {
    JsonAdapter<T> elementAdapter = moshi.adapter(TypeUtils.getCollectionElementType(type, Collection.class));
    return new CollectionJsonAdapter<Collection<T>, T>(elementAdapter) {
      @Override public Collection<T> newCollection() {
        return new ArrayList<>();
      }
    };
  }

  public static <T> JsonAdapter<Set<T>> newSetAdapter(Type type, Moshi moshi) {
    JsonAdapter<T> elementAdapter = moshi.adapter(TypeUtils.getCollectionElementType(type, Collection.class));
    return new CollectionJsonAdapter<Set<T>, T>(elementAdapter) {
      @Override public Set<T> newCollection() {
        // Keeps first-seen order and drops repeats: reading [2, 1, 2] gives a set that iterates 2
        // then 1.
        return new LinkedHashSet<>();
      }
    };
  }

  public final JsonAdapter<T> elementAdapter;

  public CollectionJsonAdapter(JsonAdapter<T> elementAdapter) {
    this.elementAdapter = elementAdapter;
  }

  /** Returns a new empty collection. */
  public abstract C newCollection();

  @Override public C fromJson(JsonReader reader) throws IOException {
    // A new container is created on each call, and elements are added in array order.
    C result = newCollection();
    reader.beginArray();
    while (reader.hasNext()) {
      result.add(elementAdapter.fromJson(reader));
    }
    reader.endArray();
    return result;
  }

  @Override public void toJson(JsonWriter writer, C value) throws IOException {
    writer.beginArray();
    for (T element : value) {
      elementAdapter.toJson(writer, element);
    }
    writer.endArray();
  }

  @Override public String toString() {
    return elementAdapter + ".collection()";
  }
}
