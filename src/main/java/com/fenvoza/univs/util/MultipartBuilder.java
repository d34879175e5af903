/*
 * Converts a map of form values into a map of OkHttp request bodies keyed by part name. String
 * values become text/plain parts, and each File, or each File in a File[], becomes a file part
 * whose key also carries the file name. Values of any other type, including null, are skipped.
 */
package com.fenvoza.univs.util;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MultipartBuilder {

    public static Map<String, RequestBody> buildMultipartParts(Map<String, Object> mapParameter) {

        Map<String, RequestBody> mapRequest = new HashMap<String, RequestBody>();

        for (Map.Entry<String, Object> entry : mapParameter.entrySet()) {
            // 判断值是否为字符串
            if (entry.getValue() instanceof String) {
                RequestBody body = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), (String)entry.getValue());
                mapRequest.put(entry.getKey(), body);
                continue;
            }
            // 判断值是否为文件
            if (entry.getValue() instanceof File) {
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data;charset=UTF-8"),
                        (File) entry.getValue());
                // The key embeds a closing quote and ;filename=" plus the file name, so when the
                // key is placed between quotes as a part name, the header also carries the file
                // name.
                mapRequest.put(entry.getKey() + "\";filename=\""
                                + ((File) entry.getValue()).getName(),
                        body);
                continue;
            }
            // 判断值是否为文件数组
            if (entry.getValue() instanceof File[]) {
                File[] files = (File[]) entry.getValue();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data;charset=UTF-8"),
                                file);
                        // Keys include the file name, so two files in one array with the same name
                        // collide, and the later one replaces the earlier.
                        mapRequest.put(entry.getKey() + "\";filename=\"" + file.getName(), body);
                    }
                }
            }
        }
        return mapRequest;
    }

}
