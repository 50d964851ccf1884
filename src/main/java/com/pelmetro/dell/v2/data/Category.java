/*
 * Holds a category response: state, message and a list of Categorys entries, which callers fill in
 * place.
 */
package com.pelmetro.dell.v2.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */
public class Category {

    private int state;
    private String message;
    /**
     * Starts empty and is never reassigned, so getListCategorys always returns this same non-null
     * list.
     */
    private List<Categorys> listCategorys = new ArrayList<Categorys>();

    public void setState(int state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Categorys> getListCategorys() {
        return listCategorys;
    }

    /**
     * Returns a new empty Categorys on each call; it is not added to listCategorys.
     */
    public Categorys getCategorys() {
        return new Categorys();
    }

    public static class Categorys {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
