// Stand-in for the Facebook SDK's ShareOpenGraphObject: named string properties.
package com.facebook.share.model;

import android.os.Bundle;

public class ShareOpenGraphObject {
    private final Bundle mProperties;

    private ShareOpenGraphObject(Bundle properties) {
        mProperties = properties;
    }

    public static class Builder {
        private final Bundle mProperties = new Bundle();

        public Builder putString(String key, String value) {
            mProperties.putString(key, value);
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(new Bundle(mProperties));
        }
    }
}
