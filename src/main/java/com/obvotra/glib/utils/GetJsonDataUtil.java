/*
 * Loads the asset as one string, then Gson parses it into a list of provinces. A missing or
 * unreadable asset yields an empty string, which Gson turns into null, so getCityList returns an
 * empty list instead.
 */
package com.obvotra.glib.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvotra.glib.bean.AllCitysBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads the province / city / district list from the asset province.json.
 */
public class GetJsonDataUtil {

    public ArrayList<AllCitysBean> getCityList(Context context) {
        ArrayList<AllCitysBean> list = new Gson().fromJson(getJson(context, "province.json"),
                new TypeToken<ArrayList<AllCitysBean>>() {
                }.getType());
        return list == null ? new ArrayList<AllCitysBean>() : list;
    }

    public String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without newlines, which JSON parsing does not need.
                sb.append(line);
            }
        } catch (IOException e) {
            // On failure the text read so far is returned.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
