/*
 * Parses product.csv into a map keyed by product id when the wrapper initialises. getItem then
 * returns that line's item, or null for an id not in the file or when the file could not be read.
 */
package com.mellevex.east2westsdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The game's products, read from the product list in the app's assets.
 */
public class Product {

    private static final String FILE_NAME = "product.csv";

    public static class Item {
        public String sProductId;
        public String sProductName;
        public String sProductPrice; // whole yuan
        public String sProductIndex; // the currency index that Unity is sent
    }

    private HashMap<String, Item> mItems = new HashMap<String, Item>();

    public Product(Context context) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(FILE_NAME), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#"))
                    continue;
                // A line needs four comma-separated fields, or the index below throws
                // ArrayIndexOutOfBoundsException, which the IOException catch does not take.
                // "gem_60,60 Gems,6,1" gives id gem_60, price 6, index 1.
                String[] fields = line.split(",");
                Item item = new Item();
                item.sProductId = fields[0];
                item.sProductName = fields[1];
                item.sProductPrice = fields[2];
                item.sProductIndex = fields[3];
                // A repeated id keeps the later line's item.
                mItems.put(item.sProductId, item);
            }
        } catch (IOException e) {
            Util.LOGE("Product[" + e + "]");
        }
    }

    public Item getItem(String aProductId) {
        return mItems.get(aProductId);
    }
}
