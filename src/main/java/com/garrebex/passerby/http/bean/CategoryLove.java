/*
 * Each ListBean has an id, title, brief, num, a logo string and a theme map whose string keys come
 * straight from the JSON.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;
import java.util.Map;

// 分类下包含的项目列表数据实体
public class CategoryLove {


    public List<ListBean> list;

    public static class ListBean {
        public String id;
        public String title;
        public String brief;
        public Map<String,String> theme;
        public String num;
        public String logo;
    }


}
