/*
 * Holds the colour and optional texture used to draw a mesh, and applies them to fixed-function GL
 * state in bind. Every constructor starts from opaque white, and the colour object stays owned by
 * the material: setters write into it rather than replacing it.
 */
package jp.quatenex.lineplay.android.opengl.core;

import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.lineplay.android.opengl.image.Texture;
import jp.quatenex.lineplay.android.opengl.math.Color4F;

public final class Material {

    protected Color4F mColor;

    protected Texture mTexture;

    @SuppressWarnings("unused")
    public Material() {
        mColor = new Color4F(1.0f, 1.0f, 1.0f, 1.0f);
    }

    public Material(Color4F color) {
        mColor = new Color4F(1.0f, 1.0f, 1.0f, 1.0f);
        Material.this.setColor(color);
    }

    public Material(Texture texture) {
        mColor = new Color4F(1.0f, 1.0f, 1.0f, 1.0f);
        Material.this.setTexture(texture);
    }

    public Material(Color4F color, Texture texture) {
        mColor = new Color4F(1.0f, 1.0f, 1.0f, 1.0f);
        Material.this.setColor(color);
        Material.this.setTexture(texture);
    }

    /**
     * Returns the previous texture so the caller can release it; the old texture is not released
     * here.
     */
    public Texture setTexture(Texture texture) {
        Texture oldTexture = mTexture;
        mTexture = texture;
        return oldTexture;
    }

    /**
     * Sets the texture's env and wrap mode before storing it, so a null texture fails here.
     */
    public Texture setTexture(Texture texture, int textureEnv, int textureMode) {
        texture.setTextureEnv(textureEnv);
        texture.setTextureMode(textureMode);
        return setTexture(texture);
    }

    public Texture getTexture() {
        return mTexture;
    }

    public void setColor(Color4F color) {
        mColor.copyFrom(color);
    }

    public void setColor(float r, float g, float b, float a) {
        mColor.r = r;
        mColor.g = g;
        mColor.b = b;
        mColor.a = a;
    }

    public Color4F getColor() {
        return mColor;
    }

    /**
     * Releases the texture and drops the colour, after which the material must not be bound or
     * recoloured.
     */
    @SuppressWarnings("unused")
    public void release(GLRenderer renderer) {
        if (mTexture != null) {
            mTexture.release(renderer);
        }
        mTexture = null;
        mColor = null;
    }

    /**
     * The colour values are copied and the texture is cloned, so changing the copy's colour leaves
     * this material untouched.
     */
    @Override
    public Material clone() {
        Material material = new Material();
        material.mColor.copyFrom(mColor);
        if (mTexture != null) {
            material.mTexture = mTexture.clone();
        }
        return material;
    }

    /**
     * Turns texturing off first so an untextured material draws plain colour even if an earlier
     * material enabled it. Returns false while the texture is not yet loaded, so the caller can
     * skip drawing.
     */
    protected boolean bind(GL10 gl) {
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glColor4f(mColor.r, mColor.g, mColor.b, mColor.a);
        if (mTexture!=null) {
            if (mTexture.isLoaded()) {
                gl.glEnable(GL10.GL_TEXTURE_2D);
                gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture.getTexId());
                // The texture mode is used as the wrap setting on both axes.
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, mTexture.getTextureMode());
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, mTexture.getTextureMode());

                gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, mTexture.getTextureEnv());
            } else {
                return false;
            }
        } else {
            // nothing to do
        }
        return true;
    }
}
