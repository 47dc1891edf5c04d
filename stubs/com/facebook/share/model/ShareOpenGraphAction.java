// Stand-in for the Facebook SDK's ShareOpenGraphAction: an action type with its objects and string properties.
package com.facebook.share.model;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class ShareOpenGraphAction {
    private final String mActionType;
    private final Map<String, ShareOpenGraphObject> mObjects;
    private final Bundle mProperties;

    private ShareOpenGraphAction(Builder builder) {
        mActionType = builder.mActionType;
        mObjects = new HashMap<String, ShareOpenGraphObject>(builder.mObjects);
        mProperties = new Bundle(builder.mProperties);
    }

    public static class Builder {
        private String mActionType;
        private final Map<String, ShareOpenGraphObject> mObjects = new HashMap<String, ShareOpenGraphObject>();
        private final Bundle mProperties = new Bundle();

        public Builder setActionType(String actionType) {
            mActionType = actionType;
            return this;
        }

        public Builder putObject(String key, ShareOpenGraphObject object) {
            mObjects.put(key, object);
            return this;
        }

        public Builder putString(String key, String value) {
            mProperties.putString(key, value);
            return this;
        }

        public ShareOpenGraphAction build() {
            return new ShareOpenGraphAction(this);
        }
    }
}
