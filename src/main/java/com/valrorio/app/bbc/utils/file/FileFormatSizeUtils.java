/*
 * Formats byte counts as size strings, either in a unit the caller picks or in the largest unit
 * whose value exceeds 1. Both methods round to two decimals with DecimalFormat, parse the text
 * back into a double and append that double, so trailing zeros drop: 1536 bytes in KB formats as
 * 1.50, then prints as 1.5KB.
 */
package com.valrorio.app.bbc.utils.file;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileFormatSizeUtils {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    public static String formatSize(long filesize, int SIZETYPE) {
        // English symbols keep the decimal separator a dot, which Double.valueOf needs to parse
        // the formatted text.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        double fileSizeLong = 0;
        String fileSizeString = "B";
        StringBuilder sBuilder = new StringBuilder();
        // An unmatched SIZETYPE leaves the initial values, giving "0.0B".
        switch (SIZETYPE) {
            case SIZETYPE_B:
                fileSizeLong = Double.valueOf(df.format((double) filesize));
                fileSizeString = "B";
                break;
            case SIZETYPE_KB:
                fileSizeLong = Double.valueOf(df.format((double) filesize / 1024));
                fileSizeString = "KB";
                break;
            case SIZETYPE_MB:
                fileSizeLong = Double.valueOf(df.format((double) filesize / (1024*1024)));
                fileSizeString = "MB";
                break;
            case SIZETYPE_GB:
                fileSizeLong = Double.valueOf(df.format((double) filesize / (1024*1024*1024)));
                fileSizeString = "GB";
                break;
        }
        return sBuilder.append(fileSizeLong).append(fileSizeString).toString();
    }

    /**
    * 自动转化文件单位
    */
    public static String autoFormatSize(long filesize) {
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        double currUinFileSize = Double.valueOf(df.format((double) filesize / (1024*1024*1024)));
        StringBuilder sBuilder = new StringBuilder();

        // The rounded value must exceed 1 strictly, so 1048576 bytes gives 0.0 GB, then exactly
        // 1.0 MB, and ends as 1024.0KB.
        if (currUinFileSize > 1) {
            return sBuilder.append(currUinFileSize).append("GB").toString();
        }

        currUinFileSize = Double.valueOf(df.format((double) filesize / (1024 * 1024)));

        if (currUinFileSize > 1) {
            return sBuilder.append(currUinFileSize).append("MB").toString();
        }

        currUinFileSize = Double.valueOf(df.format((double) filesize / (1024)));

        // Below about 1 KB the raw byte count is returned, e.g. 500 bytes rounds to 0.49 KB and
        // returns 500.0B.
        if (currUinFileSize > 1) {
            return sBuilder.append(currUinFileSize).append("KB").toString();
        } else {
            return sBuilder.append(Double.valueOf(df.format((double) filesize))).append("B").toString();
        }
    }
}
