/*
 * Bundles a list of id and name options with a toolbar title and the selected id held in choiceId.
 */
package com.telvivo.salary.jump.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class BankChoiceBean implements BaseModel {
    public List<DataBean> data;
    public String toolbarTitle;
    public int choiceId;

    public static class DataBean implements BaseModel {

        public int id;
        public String name;
    }
}
