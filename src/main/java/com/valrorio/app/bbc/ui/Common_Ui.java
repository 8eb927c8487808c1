/*
 * Contract for a screen that is handed a list of Category objects.
 */
package com.valrorio.app.bbc.ui;

import com.valrorio.app.bbc.data.Category;

import java.util.List;

public interface Common_Ui {

    public void setCategorys(List<Category> categorys);
}
