/*
 * List of comment items, each with an add time, content, and a user's nickname and head path. All
 * three nested classes are non-static inner classes, so creating one requires an enclosing
 * CommentListBean instance.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

public class CommentListBean {
    public CommentItemBean itemBean;
    public List<CommentItemBean> list;

    /**
     * Returns a fresh, empty item bound to this list, not the itemBean field.
     */
    public CommentItemBean getCommentItemBean(){
        return new CommentItemBean();
    }

    public class CommentItemBean{
        public String addtime;
        public String content;
        public UserInfoBean userinfo;

        /**
         * Creates a new empty UserInfoBean, using the enclosing CommentListBean as its outer
         * instance.
         */
        public UserInfoBean getUserInfoBean(){
            return new UserInfoBean();
        }
    }

    public class UserInfoBean{
        public String nickname;
        public HeadPathBean headpath;

        public HeadPathBean getHeadPathBean(){
            return new HeadPathBean();
        }
    }

    public class HeadPathBean{
        public String W180;
    }

}
