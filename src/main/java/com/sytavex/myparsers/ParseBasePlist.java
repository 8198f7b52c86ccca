/*
 * Parses plist-style XML strings with DOM into nested maps and lists. parsePlist finds the
 * top-level dict and walks it through GetAllArrayfromDict and GetsubCategory, which call each
 * other for nested dicts and hand every array to loadFromArray. givesubArray instead sends a
 * single chosen array to loadFromArray. Array entries become maps with name, url and text taken
 * from string values, and text that fails to parse gives an empty map or list rather than an
 * exception.
 */
package com.sytavex.myparsers;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ParseBasePlist {

    boolean catalog = false;


    /**
     * Counts array elements over the whole document in document order, nested ones included, so
     * nim 0 is the first array anywhere. A null nim, or an index past the last array, throws,
     * because item then returns null.
     */
    public ArrayList<Map<String, Object>>   givesubArray(String xml,  Integer nim){


        ArrayList<Map<String, Object>> dataModels = new ArrayList<Map<String, Object>>();
        Document doc = XMLfromString(xml); // getting DOM element
        if (doc == null) return dataModels;

        NodeList arrar = doc.getElementsByTagName("array");
        Node node = arrar.item(nim);

        if (node.getNodeType() == Node.ELEMENT_NODE) {
            dataModels = loadFromArray((Element) arrar.item(nim));
        }


      return dataModels;
    }


    public Map<String, Object> parsePlist(String xml) {
        Document doc = XMLfromString(xml); // getting DOM element
        if (doc == null) return new HashMap<String, Object>();

        NodeList nlRoot = doc.getElementsByTagName("plist");
        int nodesCount = nlRoot.getLength();
        // The last plist element is taken as the root. A string with no plist element gives
        // item(-1), which is null, so the next line throws.
        Node root =   nlRoot.item(nodesCount-1);

        NodeList r = root.getChildNodes();
        Node Dict = null;

        // the last element child of the root is the top-level dict
        for( int i=0; i<r.getLength(); i++){
          if( r.item(i).getNodeType() == Node.ELEMENT_NODE){
          Dict =  r.item(i);
          }
        }


        // Dict stays null, and this line throws, when the root has no element child.
        NodeList keys = Dict.getChildNodes();
        Map<String, Object> RezultMap = GetAllArrayfromDict(keys);

      return RezultMap;
    }


    /**
     * Walks a dict's children in order: each key sets the current name, and the next dict or array
     * is stored under it. Other value elements are ignored but do not clear the name, and a
     * repeated name overwrites the earlier entry.
     */
    private Map<String,Object> GetAllArrayfromDict(NodeList keys){

        String Categery = "";
        Map<String, Object> mapa = new HashMap<String, Object>();

        for( int i=0; i<keys.getLength(); i++){

            if( keys.item(i).getNodeType() == Node.ELEMENT_NODE){

                Node key = keys.item(i);
                // Logs every element; in DOM an element's node value is null.
                Log.v("!", key.getNodeType() + " " + key.getNodeName() + " " + key.getNodeValue() + " cat:" + Categery);


                    if (key.getNodeName().equals("key")) {
                        // An empty key element has no first child, so this line throws.
                        Categery = key.getFirstChild().getNodeValue();
                    }

                if(key.getNodeName().equals("dict")) {
                    // A leading underscore is stripped only for dict values, so a key _Soups
                    // stores its dict under Soups while an array keeps the underscore. An empty
                    // name, such as a dict before any key, throws on charAt(0).
                    if(Categery.charAt(0) == '_'){
                        Categery = Categery.substring(1);
                    }

                    // Nesting alternates between this method and GetsubCategory, which calls back
                    // here for its own dict values.
                    mapa.put(Categery, GetsubCategory(key.getChildNodes()));
                }

                if(key.getNodeName().equals("array")) {
                    ArrayList<Map<String, Object>> dataModels = loadFromArray((Element) key);
                    mapa.put(Categery, dataModels);
                }

            }

        }

        return  mapa;

    }

    /**
     * Performs the same walk as GetAllArrayfromDict, storing dicts through GetAllArrayfromDict and
     * arrays through loadFromArray, and returns the single map it filled.
     */
    private Map<String,Object> GetsubCategory(NodeList keys){

        String Categery = "";
        Map<String,Object> mapa = new HashMap<String, Object>();
        ArrayList<Map<String, Object>> dataModels;
        ArrayList<Map<String, Object>> Resultate = new ArrayList<Map<String, Object>>();

        for( int i=0; i<keys.getLength(); i++){
            if( keys.item(i).getNodeType() == Node.ELEMENT_NODE){

                Node key = keys.item(i);
                Log.v("!",  key.getNodeType()+" "+key.getNodeName()+" "+key.getNodeValue()+" cat:"+Categery);

                if(key.getNodeName().equals("key")) {
                    Categery = key.getFirstChild().getNodeValue();
                }
                if(key.getNodeName().equals("dict")) {
                    if(Categery.charAt(0) == '_'){
                        Categery = Categery.substring(1);
                    }
                    mapa.put(Categery, GetAllArrayfromDict(key.getChildNodes()));
                    Resultate.add(mapa);
                }

                if(key.getNodeName().equals("array")) {
                    dataModels = loadFromArray((Element) key);
                    mapa.put(Categery, dataModels);
                    Resultate.add(mapa);
                }
            }
        }


        return mapa;

    }

    /**
     * Turns each element child of the array into one map, and a child with no recognised keys
     * gives an empty map. For example, a dict holding key sub and string Soups becomes
     * {name=Soups}. Keys other than sub, name, url and text are dropped, and when both sub and
     * name appear the later one wins.
     */
    private ArrayList<Map<String, Object>> loadFromArray(Element e) {


        ArrayList<Map<String, Object>> dataModels = new ArrayList<Map<String, Object>>();
        for (Node ch = e.getFirstChild(); ch != null; ch = ch.getNextSibling()) {

            if (ch.getNodeType() == Node.ELEMENT_NODE) {
                Map<String, Object> model = new HashMap<String, Object>();

                // each key of this dict (not of a nested one) with the element that follows it
                for (Node k = ch.getFirstChild(); k != null; k = k.getNextSibling()) {
                        if (!k.getNodeName().equals("key")) continue;
                        Node v = k.getNextSibling();
                        while (v != null && v.getNodeType() != Node.ELEMENT_NODE) v = v.getNextSibling();

                        Element eleKey = (Element) k;
                        // Only string values are read; a key followed by another element type, or
                        // by nothing, adds no entry.
                        Element eleString = v != null && v.getNodeName().equals("string") ? (Element) v : null;
                        if (eleString != null) {
                            String strValue = getValue(eleString, "string");
                            if(getValue(eleKey, "key").equals("sub") || getValue(eleKey, "key").equals("name") ) {
                                model.put("name", strValue);
                            }else if( getValue(eleKey, "key").equals("url")){
                                model.put("url", strValue);
                            }else if( getValue(eleKey, "key").equals("text")){
                                model.put("text", strValue);
                            }
                        }
                    }


                    dataModels.add(model);

            }

        }

        return dataModels;
    }



    /**
     * Parse failures are printed and give null, which the public methods turn into an empty
     * result.
     */
    private Document XMLfromString(String xml){

        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {

            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

        } catch (ParserConfigurationException e) {
            System.out.println("XML parse error: " + e.getMessage());
            return null;
        } catch (SAXException e) {
            System.out.println("Wrong XML file structure: " + e.getMessage());
            return null;
        } catch (IOException e) {
            System.out.println("I/O exeption: " + e.getMessage());
            return null;
        }

        return doc;

    }


    /**
     * Returns the value of the first direct text child, or an empty string for null, childless or
     * text-free nodes.
     */
    private String getElementValue( Node elem ) {
        Node kid;
        if( elem != null){
            if (elem.hasChildNodes()){
                for( kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling() ){
                    if( kid.getNodeType() == Node.TEXT_NODE  ){
                        return kid.getNodeValue();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Ignores str and returns the node value of item's first child, or an empty string when there
     * is none. If that child is an element, the DOM value is null, which makes the equals calls in
     * loadFromArray throw.
     */
    private String getValue(Element item, String str) {
        String bn="";

            if (item.getFirstChild() != null) {
                bn = item.getFirstChild().getNodeValue();
            }

        return bn;
    }



}
