/*
 * Declares a void getCategory and a setCategory that takes a list of Category.
 */
package com.valrorio.app.bbc.presenter;

import com.valrorio.app.bbc.data.Category;

import java.util.List;

public interface Common_Presenter {

    void getCategory();

    void setCategory(List<Category> categoryList);
}
