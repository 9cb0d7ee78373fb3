/*
 * Routes a numeric jump type and target string to a screen: the type is taken as a JumpToAction
 * ordinal, each constant names its target activity and the key its target uses, and jumpTo builds
 * and starts the intent. The chosen ordinal, the raw target, an optional leading-digit tab index
 * and an extra bundle travel in the intent, and the receiving screen reads them back with the
 * three getters.
 */
package com.garrebex.passerby.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garrebex.passerby.activity.CouponActivity;
import com.garrebex.passerby.activity.CouponTakingActivity;
import com.garrebex.passerby.activity.ProjectDetailActivity;
import com.garrebex.passerby.activity.ProjectListActivity;
import com.garrebex.passerby.activity.WebViewActivity;

/**
 * Incoming type numbers are the constant ordinals, so constants must stay in this order; DEFAULT
 * at 0 means no jump.
 */
public enum JumpToAction {
    DEFAULT {
        @Override
        public String jumpKey() {
            return null;
        }

        @Override
        public Class targetClass() {
            return null;
        }
    },
    H5 {
        @Override
        public String jumpKey() {
            return "url";
        }

        @Override
        public Class targetClass() {
            return WebViewActivity.class;
        }
    },
    PROJECT_DETAIL {
        @Override
        public String jumpKey() {
            return "project_id";
        }

        @Override
        public Class targetClass() {
            return ProjectDetailActivity.class;
        }
    },
    SPECIAL {
        @Override
        public String jumpKey() {
            return "category_id";
        }

        @Override
        public Class targetClass() {
            return ProjectListActivity.class;
        }
    },
    TAG {
        @Override
        public String jumpKey() {
            return "tag_id";
        }

        @Override
        public Class targetClass() {
            return ProjectListActivity.class;
        }
    },
    COUPON {
        @Override
        public String jumpKey() {
            return "coupon_id";
        }

        @Override
        public Class targetClass() {
            return CouponTakingActivity.class;
        }
    },
    COUPON_CENTER {
        @Override
        public String jumpKey() {
            return "coupon_center_id";
        }

        @Override
        public Class targetClass() {
            return CouponActivity.class;
        }
    },
    SEARCH {
        @Override
        public String jumpKey() {
            return "keyword";
        }

        @Override
        public Class targetClass() {
            return ProjectListActivity.class;
        }
    },
    ;

    public abstract String jumpKey();

    public abstract Class targetClass();

    public static void jumpTo(Context context, int type, String target) {
        jumpTo(context, type, target, new Bundle());
    }

    public static void jumpTo(Context context, int type, String target, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);

        jumpTo(context, type, target, bundle);
    }

    public static void jumpTo(Context context, int type, String target, Bundle bundle) {

        JumpToAction jumpToAction = DEFAULT;
        try {
            // A negative or too large type throws ArrayIndexOutOfBoundsException, which is caught
            // and leaves DEFAULT, so no screen is started.
            jumpToAction = JumpToAction.values()[type];
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!DEFAULT.equals(jumpToAction)) {

            Intent intent = new Intent(context, jumpToAction.targetClass());
            // Outside an Activity the new-task flag is required, and the jpush extra marks the
            // intent as started that way.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("jpush", "jpush");
            }
            intent.putExtra("jump_to_type", jumpToAction.ordinal());
            intent.putExtra("jump_to_target", target);

            if (!TextUtils.isEmpty(target)) {
                // Only the first character is checked: target "2" gives index 1, "1" gives 0, and
                // "0" gives -1.
                char c = target.substring(0, 1).toCharArray()[0];
                // a leading digit is taken as a 1-based tab index
                if (c >= '0' && c <= '9') {
                    intent.putExtra("index", c - '1');
                }
            }
            // The two shorter overloads always pass a non-null bundle, holding only "title" when
            // one was given.
            intent.putExtra("other_params", bundle);

            context.startActivity(intent);
        }

    }

    public static JumpToAction getJumpToType(Intent intent) {
        // A missing extra gives 0, DEFAULT; an ordinal outside the constants throws
        // ArrayIndexOutOfBoundsException.
        return JumpToAction.values()[intent.getIntExtra("jump_to_type", 0)];
    }

    /**
     * Returns the target string as passed to jumpTo, including any leading digit used for the
     * index.
     */
    public static String getJumpToTarget(Intent intent) {
        return intent.getStringExtra("jump_to_target");
    }

    public static Bundle getJumpToOtherParams(Intent intent) {
        return intent.getBundleExtra("other_params");
    }
}
