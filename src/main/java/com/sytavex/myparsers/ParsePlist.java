/*
 * Reads catalog plist XML into a list of dictionaries with xmlwise.
 */
package com.sytavex.myparsers;

import java.util.ArrayList;
import java.util.Map;

import xmlwise.Plist;
import xmlwise.XmlParseException;

public class ParsePlist {

    // catalog.plist: массив словарей, по одному на раздел (name, icon, readType).
    @SuppressWarnings("unchecked")
    public ArrayList<Map<String, Object>> parsePlist(String xml) {
        try {
            return (ArrayList<Map<String, Object>>) Plist.objectFromXml(xml);
        } catch (XmlParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
