/*
 * Loads platform configs from an XML file. Every start tag other than ShareInfo that has more than
 * one attribute names a class at package + "." + tag + "." + Name. That class is instantiated
 * reflectively, and each attribute is applied through the matching set-prefixed setter, with
 * primitive fields converted from text first. Configs that fail to instantiate are skipped. A
 * missing class, field or setter throws the unchecked ParseXmlException out to the caller.
 */
package com.renvozo.libmtsns.framwork.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.PackageUtils;
import unnamed.ReflectUtils;

public class SnsXmlParser {
    public static String configFile = null;

    public static List<PlatformConfig> loadPlatforms(Context context) {
        List<PlatformConfig> configs = new ArrayList<>();
        // A null context yields an empty list rather than an exception.
        if (context == null) {
            return configs;
        }
        String lPackName = PackageUtils.getPlatformPackageName();
        // The package name must be set before loading, otherwise this throws.
        if (TextUtils.isEmpty(lPackName)) {
            throw new ParseXmlException("The Package Path is not set valid should xxx.xx.framework.i");
        }
        SNSLog.debug("lPackName:" + lPackName);
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            try {
                InputStream in = null;
                // With configFile empty, the asset ShareSDK.xml is read. A "file:" prefix opens a
                // filesystem path, and anything else is treated as an asset name.
                if (TextUtils.isEmpty(configFile)) {
                    in = context.getAssets().open("ShareSDK.xml");
                } else if (configFile.startsWith("file:")) {
                    Uri myUri = Uri.parse(configFile);
                    String s = myUri.getPath();
                    in = new FileInputStream(s);
                } else {
                    in = context.getAssets().open(configFile);
                }
                parser.setInput(in, "UTF-8");
                int eventType = parser.getEventType();
                // Per XmlPullParser constants, 1 is END_DOCUMENT, 2 is START_TAG and 0 is
                // START_DOCUMENT. Only start tags are acted on, nested ones included.
                while (eventType != 1) {
                    SNSLog.debug("eventType:" + eventType);
                    switch (eventType) {
                        case 0:
                            break;
                        case 2:
                            PlatformConfig config = parsePlatform(lPackName, parser);
                            if (config != null) {
                                configs.add(config);
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return configs;
    }

    public static PlatformConfig parsePlatform(String pPackageName, XmlPullParser parser) {
        String name = parser.getName();
        SNSLog.debug("START_TAG name:" + name);
        if (name.equals("ShareInfo")) {
            return null;
        }
        int attributeCount = parser.getAttributeCount();
        // A tag with one attribute or none is skipped, so a tag with only Name yields null.
        if (1 >= attributeCount) {
            return null;
        }
        // With package "a.b", tag Weixin and Name="PlatformWeixinConfig", this gives
        // "a.b.Weixin.PlatformWeixinConfig".
        String classPath = pPackageName + "." + name + "." + parser.getAttributeValue(null, "Name");
        SNSLog.debug("classPath:" + classPath);
        try {
            Class<?> clazz = Class.forName(classPath);
            try {
                // Needs an accessible no-arg constructor. If instantiation fails, null is returned
                // and loadPlatforms skips the entry.
                PlatformConfig config = (PlatformConfig) clazz.newInstance();
                // Every attribute, Name included, must have both a field and a setter on the
                // config class.
                for (int i = 0; i < attributeCount; i++) {
                    String value = parser.getAttributeValue(i);
                    Object valueToUse = value;

                    String fildName = parser.getAttributeName(i);
                    // The attribute name is used with its case preserved, so AppKey maps to
                    // setAppKey.
                    String methodName = "set" + fildName;
                    Field findField = ReflectUtils.findField(config, fildName);
                    if (null == findField) {
                        throw new ParseXmlException("The class:" + classPath + " has not exist the field-->" + fildName);
                    }
                    Class<?> type = findField.getType();
                    // Only primitive fields are converted, and every other field receives the raw
                    // String.
                    if (type.isPrimitive()) {
                        valueToUse = convertValue(value, type);
                    }
                    // The parameter type comes from the field type. A result that
                    // ReflectUtils.isSentinel accepts is treated as a missing setter.
                    Object methodResult = ReflectUtils.invokeMethod(config, methodName, new Class[]{type}, new Object[]{valueToUse});
                    if (ReflectUtils.isSentinel(methodResult)) {
                        throw new ParseXmlException("The class:" + classPath + " has not exist the method-->" + methodName);
                    }
                }
                return config;
            } catch (InstantiationException e) {
                e.printStackTrace();
                Log.e("SnsXmlParser", e.getMessage());
                return null;
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
                Log.e("SnsXmlParser", e2.getMessage());
                return null;
            }
        } catch (ClassNotFoundException e3) {
            e3.printStackTrace();
            throw new ParseXmlException(e3.getMessage() + " class not found");
        }
    }

    /**
     * Handles int, float, long, double, byte and short. Any other type, boolean and char included,
     * gives null. For example, "10" with long gives Long 10, while "abc" gives null after printing
     * the NumberFormatException.
     */
    public static Object convertValue(String pValue, Class<?> pClazz) {
        SNSLog.debug("value:" + pValue + " type:" + pClazz.getSimpleName());
        Object returnedValue;
        try {
            if (pClazz.equals(Integer.TYPE)) {
                int v = Integer.valueOf(pValue);
                returnedValue = Integer.valueOf(v);
            } else if (pClazz.equals(Float.TYPE)) {
                float v = Float.valueOf(pValue);
                returnedValue = Float.valueOf(v);
            } else if (pClazz.equals(Long.TYPE)) {
                long v = Long.valueOf(pValue);
                returnedValue = Long.valueOf(v);
            } else if (pClazz.equals(Double.TYPE)) {
                double v = Double.valueOf(pValue);
                returnedValue = Double.valueOf(v);
            } else if (pClazz.equals(Byte.TYPE)) {
                byte v = Byte.valueOf(pValue);
                returnedValue = Byte.valueOf(v);
            } else {
                if (pClazz.equals(Short.TYPE)) {
                    short v = Short.valueOf(pValue);
                    returnedValue = Short.valueOf(v);
                } else {
                    returnedValue = null;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            returnedValue = null;
        }
        return returnedValue;
    }

    /**
     * Unchecked, so it passes through loadPlatforms without being caught.
     */
    public static class ParseXmlException extends RuntimeException {
        public static final long serialVersionUID = -7325572783098897364L;

        public ParseXmlException(String message) {
            super(message);
        }

        public ParseXmlException(String message, Throwable cause) {
            super(message, cause);
        }

        public ParseXmlException(Throwable cause) {
            super(cause);
        }
    }
}
