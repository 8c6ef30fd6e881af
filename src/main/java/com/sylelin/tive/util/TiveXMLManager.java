/*
 * Exports a TiveDataSet of camera and DVR records to an XML file and reads such files back.
 * createXML builds a DOM whose tive root carries the record count and a crypto flag, with one
 * element per record and one child per key; with crypto on, the values go through TiveCrypto.
 * saveXML writes the document to a file named from the current time and remembers its path.
 * parseXML rebuilds records from a file or content URI, decrypting values when the root says so.
 * findXML summarises a folder's exported files, reading only each root's count through
 * getCountWithCheckTiveXML. mIsEnableCrypto is set per parseXML call, so parses on one manager
 * share it.
 */
package com.sylelin.tive.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TiveXMLManager {

    public static final String ELEMENT_ROOT = "tive";
    public static final String ELEMENT_CAMERA = "camera";
    /**
     * Records with _type 3 are written under dvr and every other type under camera; parseXML
     * treats both tags the same way.
     */
    public static final String ELEMENT_DVR = "dvr";

    /**
     * Root attributes: count holds the number of records, and crypto says whether the values are
     * encrypted.
     */
    public static final String ATTR_CAMERA_COUNT = "count";
    public static final String ATTR_ENABLE_CRYPTO = "crypto";

    /**
     * Exported files are named tive_camera_list_yyyymmdd_hhmmss.xml, but findXML looks only at the
     * .xml extension.
     */
    public static final String FILE_NAME_HEAD = "tive_camera_list_";
    public static final String FILE_NAME_EXT = ".xml";

    /**
     * Path of the file that saveXML last tried to write, or null before any save.
     */
    private String mPath;
    /**
     * Used for encrypting when writing and for decrypting when parsing.
     */
    private TiveCrypto mCrypto;
    /**
     * Set by parseXML from the root's crypto attribute of the file being parsed.
     */
    private boolean mIsEnableCrypto;

    public TiveXMLManager() {
        mPath = null;
        mCrypto = null;
        mIsEnableCrypto = false;

        mCrypto = new TiveCrypto();
    }

    public String getLastestExportedPath() {
        return mPath;
    }

    /**
     * Returns null for a null or empty set, and also returns null if no DocumentBuilder can be
     * configured. Otherwise the root's count equals the record count, and its crypto attribute
     * comes from Tive.SUCCEEDED(isCrypto), which parseXML reads back through Tive.toInt and
     * Tive.SUCCEEDED to decide whether to decrypt.
     */
    public Document createXML(TiveDataSet dataSet, boolean isCrypto) {
        if (dataSet == null) {
            return null;
        }
        int dataCount = dataSet.getDataCount();
        if (dataCount <= 0) {
            return null;
        }

        Document document = null; // create Tive Document
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

            document = documentBuilder.newDocument(); // get document
            Element rootElement = document.createElement(ELEMENT_ROOT);
            rootElement.setAttribute(ATTR_CAMERA_COUNT, Integer.toString(dataCount));
            rootElement.setAttribute(ATTR_ENABLE_CRYPTO, Integer.toString(Tive.SUCCEEDED(isCrypto)));

            document.appendChild(rootElement);

            // Adds one element per record, with one child element per key.
            appendObjectElement(document, rootElement, dataCount, dataSet, isCrypto);

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        return document;
    }

    /**
     * Reads the whole file into memory, then pull-parses only up to the tive root and returns its
     * count attribute. Returns 0 when the file has no tive root or no count. Only the URI path is
     * used, so a file URI is expected; context is not used. A missing file is rethrown as
     * FileNotFoundException.
     */
    public int getCountWithCheckTiveXML(Context context, Uri uri) throws XmlPullParserException, IOException {
        int dataCount = 0;

        InputStream inputStream = null;
        FileInputStream fis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        File f = new File(uri.getPath());
        try {
            fis = new FileInputStream(f);
            // Copies in 1 KB chunks until read returns -1 or 0. A read error ends the copy without
            // being reported, and parsing goes on with what was read.
            byte byteArray[] = new byte[1024];
            int len;
            try {
                while (true) {
                    len = fis.read(byteArray);
                    if (len > 0)
                        baos.write(byteArray, 0, len);
                    if (len <= 0)
                        break;
                }
            } catch (IOException e) {
            }
            inputStream = new ByteArrayInputStream(baos.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }

        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
        pullParserFactory.setNamespaceAware(true);
        XmlPullParser parser = pullParserFactory.newPullParser();
        parser.setInput(new InputStreamReader(inputStream));

        String tagName;
        String attrName;
        String attrValue;

        boolean isTiveFormat = false;
        int eventType = parser.getEventType();

        try {
            while (eventType != XmlPullParser.END_DOCUMENT) { // check the End of
                                                              // Document

                // stop once the root element has been found
                if (isTiveFormat) {
                    break;
                }

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        break;
                    }

                    case XmlPullParser.START_TAG: { // check the Start of Tag
                        tagName = parser.getName();
                        // Root found: scans its attributes for count. The flag set here ends the
                        // loop on the next pass, so nothing after the root's start tag is read.
                        if (tagName.equals(ELEMENT_ROOT)) {
                            isTiveFormat = true;
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                attrName = parser.getAttributeName(i);
                                if (attrName.equals(ATTR_CAMERA_COUNT)) {
                                    attrValue = parser.getAttributeValue(i);
                                    dataCount = Tive.toInt(attrValue);
                                    break;
                                }
                            }
                        }
                        break; // break START_TAG
                    }

                } // End; switch()
                eventType = parser.next();

            } // End; while()
        } finally {
            // Closes the buffer and both streams whether parsing finished or threw.
            baos.close();
            if (inputStream != null) {
                inputStream.close();
            }
            if (fis != null) {
                fis.close();
            }
        }

        return dataCount;
    }

    /**
     * Accepts content and file URIs: a content URI streams from the resolver, and a file URI is
     * first read fully into memory. Each camera or dvr element starts a record, each child element
     * inside it becomes a key set to its trimmed text, and the record is added at its end tag.
     * Returns null when no tive root appears.
     */
    public TiveDataSet parseXML(Context context, Uri uri) throws XmlPullParserException, IOException {

        InputStream inputStream = null;
        FileInputStream fis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        String scheme = uri.getScheme();
        // Reset on each call so the flag reflects only this file's root.
        mIsEnableCrypto = false;

        if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            inputStream = context.getContentResolver().openInputStream(uri);
        } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
            File f = new File(uri.getPath());
            try {
                fis = new FileInputStream(f);
                byte byteArray[] = new byte[1024];
                int len;
                try {
                    while (true) {
                        len = fis.read(byteArray);
                        if (len > 0)
                            baos.write(byteArray, 0, len);
                        if (len <= 0)
                            break;
                    }
                } catch (IOException e) {
                }
                inputStream = new ByteArrayInputStream(baos.toByteArray());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw e;
            }
        }
        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
        pullParserFactory.setNamespaceAware(true);
        XmlPullParser parser = pullParserFactory.newPullParser();
        parser.setInput(new InputStreamReader(inputStream));

        int eventType;
        String tagName;
        String attrName;
        String attrValue;
        TiveDataSet dataSet = null;
        TiveData data = null;

        boolean isTiveFormat = false;
        eventType = parser.getEventType();

        try {
            while (eventType != XmlPullParser.END_DOCUMENT) { // check the End of
                                                              // Document

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        // The set is created at the start-document event, which the parser reports
                        // first, so it exists before any record tag.
                        dataSet = new TiveDataSet();
                        break; // End; case START_DOCUMENT:
                    }

                    case XmlPullParser.START_TAG: { // check the Start of Tag

                        tagName = parser.getName();
                        if (tagName.equals(ELEMENT_ROOT)) {
                            isTiveFormat = true;
                            int size = parser.getAttributeCount();
                            for (int i = 0; i < size; i++) {
                                attrName = parser.getAttributeName(i);
                                attrValue = parser.getAttributeValue(i);

                                if (attrName.equals(ATTR_ENABLE_CRYPTO)) {
                                    // Any crypto value that Tive.SUCCEEDED accepts turns
                                    // decryption on for every field that follows.
                                    if (Tive.SUCCEEDED(Tive.toInt(attrValue))) {
                                        mIsEnableCrypto = true;
                                    }
                                }

                            }
                            // This break, like the ones after creating a record, leaves the
                            // switch, so the root and the record tags themselves are never stored
                            // as fields.
                            break;

                        } else if (tagName.equals(ELEMENT_CAMERA)) { // check the Tag
                                                                     // of ELEMENT
                                                                     // _CAMERA
                            // create Data
                            data = dataSet.createData();
                            break; // End; case START_TAG:

                        } else if (tagName.equals(ELEMENT_DVR)) { // check the Tag
                                                                  // of ELEMENT
                                                                  // _DVR
                            // create Data
                            data = dataSet.createData();
                            break; // End; case START_TAG:
                        } // End; if()

                        // Any other tag inside an open record is a field. nextText reads its text
                        // and moves to its end tag, so fields must hold plain text without nested
                        // elements. A tag outside any record is skipped.
                        if (data != null) {
                            String value = parser.nextText().trim();
                            if (mIsEnableCrypto) {
                                try {
                                    // A value that fails to decrypt is kept as read, still in its
                                    // encrypted form.
                                    value = mCrypto.decrypt(value);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The key is the element name, matching how appendObjectElement writes
                            // keys.
                            data.set(tagName, value);
                        }

                        break; // End; case START_TAG:
                    }

                    // A record is added only at its closing tag, so a record left unclosed at the
                    // end of the file is dropped.
                    case XmlPullParser.END_TAG: { // check the End of Tag
                        tagName = parser.getName();
                        if (tagName.equals(ELEMENT_CAMERA)) {
                            if (data != null) {
                                dataSet.addData(data);
                            }
                            // Cleared so that tags after the closing tag aren't attached to the
                            // finished record.
                            data = null;

                        } else if (tagName.equals(ELEMENT_DVR)) {
                            if (data != null) {
                                dataSet.addData(data);
                            }
                            data = null;
                        }
                        break; // End; case END_TAG:
                    }

                } // End; switch()

                eventType = parser.next();

            } // End; while()
        } finally {
            baos.close();
            if (inputStream != null) {
                inputStream.close();
            }
            if (fis != null) {
                fis.close();
            }
        }

        // A file without a tive root gives null rather than an empty set, so callers can tell it
        // apart from a list with no records.
        if (isTiveFormat == false) {
            return null;
        }

        return dataSet;
    }

    /**
     * Writes the document as indented UTF-8 into path, under a name taken from the current time:
     * at 09:05:07 it is tive_camera_list_yyyymmdd_090507.xml. Returns false for null input or a
     * transform or I/O error. Two saves in the same second get the same name, and the second
     * overwrites the first.
     */
    public boolean saveXML(Document document, String path) {

        if (document == null || path == null) {
            return false;
        }

        Calendar cal = Calendar.getInstance();
        String dateToString = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), //
                cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        String timeToString = String.format("%02d%02d%02d", cal.get(Calendar.HOUR_OF_DAY), //
                cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));

        // Stored before writing, so getLastestExportedPath returns this path even when the write
        // below fails.
        mPath = path + "/" + FILE_NAME_HEAD + dateToString + "_" + timeToString + FILE_NAME_EXT;

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        try {
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            DOMSource domSource = new DOMSource(document);
            FileOutputStream fos = new FileOutputStream(new File(mPath));
            StreamResult streamResult = new StreamResult(fos);

            try {
                transformer.transform(domSource, streamResult);
            } finally {
                // Closes the file even when transform throws.
                fos.close();
            }

        } catch (TransformerException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Adds one summary record to dataSet for each .xml file directly in directory, not in
     * subfolders, whose tive root has a positive count; files that fail to parse are skipped. Each
     * summary holds the path, folder, name, record count and last-modified time, formatted in the
     * device locale with AM/PM marker and weekday name.
     */
    public void findXML(Context context, File directory, TiveDataSet dataSet) {

        File[] files = directory.listFiles();
        // listFiles returns null when directory isn't a folder or can't be read.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {

            int dataCount = 0;
            if (files[i].isFile()) {
                if (files[i].getAbsolutePath().endsWith(FILE_NAME_EXT)) {
                    try {
                        dataCount = getCountWithCheckTiveXML(context, Uri.fromFile(files[i]));
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (dataCount > 0) {
                TiveData data = dataSet.createData();
                data.set("_path", files[i].getAbsolutePath());
                data.set("_directory", directory.getAbsolutePath());
                data.set("_filename", files[i].getName());
                data.set("_data_count", dataCount);

                SimpleDateFormat transFormat = new SimpleDateFormat(
                        "yyyy-MM-dd a hh:mm:ss EEEE");
                data.set("_exported_date", transFormat.format(new Date(files[i].lastModified())));
                dataSet.addData(data);
            }

        }

    }

    /**
     * For each of the first dataCount records, creates an element and one child per key, named
     * after the key and holding its value. With isCrypto on, each value goes through
     * mCrypto.encrypt, and a value that fails to encrypt is written in plain text. Keys become
     * element names, so each must be a valid XML name or createElement throws.
     */
    private void appendObjectElement(Document document, Element rootElement, int dataCount, TiveDataSet dataSet,
            boolean isCrypto) {
        Element objElement;
        String key;
        String value;
        int objectType;
        TiveData data;

        for (int i = 0; i < dataCount; i++) {
            data = dataSet.getData(i);
            objectType = data.getSafeIntValue("_type");
            // Type 1 and any type other than 3 both map to camera.
            if (objectType == 1) {
                objElement = document.createElement(ELEMENT_CAMERA);

            }

            else if (objectType == 3) {
                objElement = document.createElement(ELEMENT_DVR);
            }

            else {
                objElement = document.createElement(ELEMENT_CAMERA);
            }

            Object[] keySet = data.getKeySet();
            for (int k = 0; k < keySet.length; k++) {
                key = keySet[k].toString();
                value = data.getSafeValue(key);

                if (isCrypto) {
                    try {
                        value = mCrypto.encrypt(value);
                    } catch (Exception e) {
                        value = data.getSafeValue(key);
                    }
                }

                Element child = document.createElement(key);
                child.appendChild(document.createTextNode(value));
                objElement.appendChild(child);
            }
            rootElement.appendChild(objElement);

        }

    }

}
