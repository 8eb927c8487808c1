/*
 * Filters a VIP product list down to the entries whose getIsCat() equals 1 and returns them in a
 * new list; a null input yields an empty list, never null.
 */
package com.valrorio.app.bbc.utils;

import com.valrorio.app.bbc.data.VipProduct;

import java.util.ArrayList;
import java.util.List;

public class VipProductUtils {
    public static List<VipProduct> parseCateProducts(List<VipProduct> data){
        List<VipProduct> products = new ArrayList<>();
        if(data != null){
            for(VipProduct vipProduct : data){
                if(vipProduct.getIsCat() == 1) products.add(vipProduct);
            }
        }
        return products;
    }
}
