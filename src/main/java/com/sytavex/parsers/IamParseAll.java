package com.sytavex.parsers;

public class IamParseAll {

    // Имя файла иконки из пути или URL: всё после последнего '/'.
    public static String DoName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
