/*
 * Reads an XML property list from a disk path or an asset into a tree of MteDict nodes.
 * parse(filename) opens the source, and openPlist builds the shared DocumentBuilder on first use
 * and first tries the stream as plain XML. If that fails, it decrypts the same file through
 * CryptUtil and parses the text. The DOM lands in the static xmlDocument, which the private parse
 * then walks: parseDict and parseArray recurse into containers, and parseCustomValue turns leaf
 * tags into objects. The builder and document are static, so all parser instances and calls share
 * them.
 */
package com.renvozo.core.parse;

import android.content.res.AssetManager;

import com.renvozo.core.types.NDebug;
import com.renvozo.core.util.CryptUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MtePlistParser {
    public static final String END_LINE = "\r";
    /**
     * Created once by openPlist and reused; parse results are written to xmlDocument, which the
     * private parse reads right after openPlist returns.
     */
    public static DocumentBuilder xmlBuilder = null;
    public static Document xmlDocument = null;
    //// plist tag name list
    public static final String TAG_KEY = "key";
    public static final String TAG_STRING = "string";
    public static final String TAG_INTEGER = "integer";
    public static final String TAG_TRUE = "true";
    public static final String TAG_FALSE = "false";
    public static final String TAG_REAL = "real";
    public static final String TAG_DATE = "date";
    public static final String TAG_DATA = "data";
    public static final String TAG_ARRAY = "array";
    public static final String TAG_DICT = "dict";
    /**
     * Prefix for array positions; the n-th element child is stored under "item" + n, matching
     * MteDict.objectForIndex.
     */
    public static final String TAG_ITEM = "item";

    // Returns true when the stream is not plain XML (assumed encrypted); such a stream is closed.
    public static boolean detectCrypt(InputStream is) {
        // A null stream counts as not plain XML. On success the stream is left open for the
        // caller, and xmlDocument holds the parsed tree.
        boolean ret = true;
        if (is != null) {
            try {
                xmlDocument = xmlBuilder.parse(is);
                ret = false;
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if ((is != null) && ret) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return ret;
        }
        return ret;
    }

    /**
     * Only null, "" or exactly one space count as empty; "  " with two spaces does not.
     */
    public static boolean isTextEmpty(String text) {
        if ((text == null) || (text.length() <= 0) || text.equals(" ")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the stream the document came from, with xmlDocument set, or null when decryption or
     * the second parse fails.
     */
    public static InputStream openPlist(InputStream is, String filename, AssetManager assMgr,
            boolean isAssetFolder) throws ParserConfigurationException {
        if (xmlBuilder == null) {
            DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
            xmlBuilder = domfac.newDocumentBuilder();
            domfac.setIgnoringComments(true);
            domfac.setIgnoringElementContentWhitespace(true);
            domfac.setValidating(false);
        }
        // The original stream is already consumed or closed here, so the decrypted text is read
        // again by file name from assets or disk.
        if (detectCrypt(is)) {
            String data = null;
            try {
                if (isAssetFolder) {
                    data = CryptUtil.deCryptFile2StringFromAssets(filename, false, assMgr);
                } else {
                    data = CryptUtil.deCryptFile2String(filename, false);
                }

                // Decrypted text is re-encoded as UTF-8 bytes and parsed from memory.
                if ((data != null) && (data.length() > 0)) {
                    is = new ByteArrayInputStream(data.getBytes("UTF-8"));
                }

                if (is != null)
                    try {
                        xmlDocument = xmlBuilder.parse(is);
                    } catch (SAXException e) {
                        e.printStackTrace();
                        is.close();
                        return null;
                    }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return is;
    }

    /**
     * A null or non-element node gives an empty "array" node rather than null.
     */
    public static final Object parseArray(Node node) {
        int i = 0;
        HashMap<String, Object> arrHashMap = new HashMap<String, Object>();
        if (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                NodeList childNodes = node.getChildNodes();
                int arrayLength = childNodes.getLength();
                for (int j = 0; j < arrayLength; j++) {
                    Node arrayChildNode = childNodes.item(j);
                    if (arrayChildNode.getNodeType() == Node.ELEMENT_NODE) {
                        String childNodeName = arrayChildNode.getNodeName();
                        String childNodeValue = arrayChildNode.getTextContent();
                        if (childNodeName.equals(TAG_DICT)) {
                            arrHashMap.put(TAG_ITEM + i, parseDict(arrayChildNode));
                        } else if (childNodeName.equals(TAG_ARRAY)) {
                            arrHashMap.put(TAG_ITEM + i, parseArray(arrayChildNode));
                        } else {
                            Object tmpObject = parseCustomValue(childNodeName, childNodeValue);
                            arrHashMap.put(TAG_ITEM + i, tmpObject);
                        }
                        // Counts element children only, so whitespace text between tags takes no
                        // index: <string>a</string> then <integer>1</integer> become item0 = "a",
                        // item1 = 1.
                        i++;
                    }
                }
            }
        }
        // "TYPE_ARRAY" split on "_" gives "ARRAY", lowercased to "array", the tag MteDict checks
        // in objectForIndex.
        MteDict tmpDict = new MteDict(MteDict.DICT_TYPE.TYPE_ARRAY.toString().split("_")[1]
                .toLowerCase(), arrHashMap);
        return tmpDict;
    }

    /**
     * Unknown tags, empty tags, data tags and values that fail to convert all give null.
     */
    public static Object parseCustomValue(String tag, String value) {
        Object ret = null;
        try {
            if (!isTextEmpty(tag)) {
                if (tag.equals(TAG_STRING)) {
                    ret = value;
                } else if (tag.equals(TAG_INTEGER)) {
                    // Integer.decode follows Java literal rules: "0x10" gives 16, "010" gives 8,
                    // and values outside the int range throw and are caught, giving null.
                    ret = Integer.decode(value);
                } else if (tag.equals(TAG_TRUE)) {
                    ret = new Boolean(true);
                } else if (tag.equals(TAG_FALSE)) {
                    ret = new Boolean(false);
                } else if (tag.equals(TAG_DATA)) {
                    //// not support tag.
                } else if (tag.equals(TAG_DATE)) {
                    Date dt = strToDate(value);
                    ret = dt;
                } else if (tag.equals(TAG_REAL)) {
                    // Real values stay as text; MteDict's float getters parse them when read.
                    ret = value;
                }
            }
        } catch (Exception ex) {

        }
        return ret;
    }

    /**
     * Pairs each key element with the value elements after it. A value before any key is stored
     * under a null key, a repeated key keeps the last value, and a key with no following value
     * stores nothing.
     */
    public static final Object parseDict(Node node) {
        HashMap<String, Object> dictHashMap = new HashMap<String, Object>();
        NodeList childNodes = node.getChildNodes();
        int length = childNodes.getLength();
        String key = null;
        String childNodeName = null;
        String childNodeValue = null;
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                Node childNode = childNodes.item(i);
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    childNodeName = childNode.getNodeName();
                    childNodeValue = childNode.getTextContent();
                    if (childNodeName.equals(TAG_ARRAY)) {
                        Object arrayObject = parseArray(childNode);
                        dictHashMap.put(key, arrayObject);
                    } else if (childNodeName.equals(TAG_KEY)) {
                        // Remembers the key text; it applies to every following value until the
                        // next key element.
                        key = childNodeValue;
                    } else if (childNodeName.equals(TAG_DICT)) {
                        Object dictObject = parseDict(childNode);
                        dictHashMap.put(key, dictObject);
                    } else {
                        //// 基本数据类型
                        Object customValue = parseCustomValue(childNodeName, childNodeValue);
                        // Leaf values that fail to convert are still stored, as null under the
                        // current key.
                        dictHashMap.put(key, customValue);
                    }
                }
            }
        }
        // "TYPE_DICT" gives "dict", the tag MteDict.type() treats as a dictionary.
        MteDict tmpDict = new MteDict(MteDict.DICT_TYPE.TYPE_DICT.toString().split("_")[1]
                .toLowerCase(), dictHashMap);
        return tmpDict;
    }

    /**
     * Turns "yyyy-MM-ddTHH:mm:ssZ" text into "yyyy-MM-dd HH:mm:ss" by dropping the T and Z, then
     * reads it as UTC; text that cannot be parsed gives null.
     */
    public static Date strToDate(String string) {
        if (string != null)
            string = string.replace("T", " ").replace("Z", "");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date strtodate = null;
        try {
            strtodate = sdf.parse(string);
        } catch (ParseException e) {
        }
        return strtodate;
    }

    /**
     * A path that exists on disk is read as a file; any other name is opened from assets, which
     * needs a non-null AssetManager.
     */
    public MteDict parse(String filename, AssetManager assMgr) {
        InputStream is = null;
        File testf = new File(filename);
        boolean isAssets = true;
        // isAssets records which source was chosen, so any decryption in openPlist reads the same
        // place.
        if (testf.exists()) {
            isAssets = false;
            try {
                is = new FileInputStream(filename);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            if (assMgr == null) {
                NDebug.e("ERROR: parse plist file: " + filename
                        + " failed; file is notexist or assetsManager is null.");
                return null;
            }
            try {
                is = assMgr.open(filename);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ////try parse file.
        MteDict tmpDict = null;
        try {
            // A stream that failed to open stays null and is passed on; openPlist then treats it
            // as not plain XML and tries the decryption path by file name.
            tmpDict = parse(is, filename, assMgr, isAssets);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return tmpDict;
        }
        return tmpDict;
    }

    private MteDict parse(InputStream in, String filename, AssetManager assMgr,
            boolean isAssetFolder) throws ParserConfigurationException {
        MteDict dicts = null;
        MteDict tmpDict = null;
        InputStream is = openPlist(in, filename, assMgr, isAssetFolder);
        // Gives null when no stream or no document came back from openPlist.
        if ((is == null) || (is != null && xmlDocument == null)) {
            return dicts;
        }
        try {
            xmlDocument.normalize();
            // Only direct children of the root element are examined, so for
            // <plist><dict>…</dict></plist> the single dict is the input.
            NodeList nodeList = xmlDocument.getDocumentElement().getChildNodes();
            int arrayId = 0;
            if (nodeList != null) {
                int length = nodeList.getLength();
                for (int i = 0; i < length; i++) {
                    Node childNode = nodeList.item(i);
                    String childNodeName = childNode.getNodeName();
                    if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                        if (childNodeName.equals(TAG_ARRAY)) {
                            // A top-level array becomes the result as is.
                            tmpDict = (MteDict) parseArray(childNode);
                        } else if (childNodeName.equals(TAG_DICT)) {
                            // Top-level dicts are collected into an "array" node, so a file with
                            // one root dict returns an array whose item0 is that dict.
                            if (tmpDict == null) {
                                tmpDict = new MteDict();
                                tmpDict.key = MteDict.DICT_TYPE.TYPE_ARRAY
                                        .toString().split("_")[1].toLowerCase();
                                tmpDict.keyValue = new HashMap<String, Object>();
                            }
                            MteDict dictvalue = (MteDict) parseDict(childNode);
                            ((HashMap) tmpDict.keyValue).put(TAG_ITEM + arrayId,
                                    dictvalue);
                            // arrayId counts only dicts, giving item0, item1 in document order.
                            arrayId++;
                        }
                    }
                }
            }
            return tmpDict;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
