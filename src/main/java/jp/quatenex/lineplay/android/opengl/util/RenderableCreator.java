/*
 * Factories that build one renderable type each and give it a new Material and a RectangleMesh.
 * The rectangle is sized to the texture, or to the given width and height. Every call creates its
 * own material and mesh, so the returned objects share neither, though the texture-based ones
 * share the texture passed in. Only the two-argument wrapper overload also attaches a child
 * renderable.
 */
package jp.quatenex.lineplay.android.opengl.util;

import jp.quatenex.lineplay.android.opengl.core.Material;
import jp.quatenex.lineplay.android.opengl.core.Renderable;
import jp.quatenex.lineplay.android.opengl.core.RenderableLeaf;
import jp.quatenex.lineplay.android.opengl.core.RenderableNode;
import jp.quatenex.lineplay.android.opengl.core.RenderableWrapper;
import jp.quatenex.lineplay.android.opengl.image.Texture;
import jp.quatenex.lineplay.android.opengl.math.Color4F;
import jp.quatenex.lineplay.android.opengl.meshes.RectangleMesh;

public class RenderableCreator {

	/**
	 * The mesh takes the texture's width and height, so a 64 by 32 texture gives a 64 by 32
	 * rectangle.
	 */
	public static RenderableWrapper createRenderableWrapper(Texture texture){

		Material material = new Material(texture);
		RectangleMesh rectangleMesh = new RectangleMesh(texture.getWidth(), texture.getHeight());

		//TODO メモリ注視
		RenderableWrapper createRenderable = new RenderableWrapper();
		createRenderable.setMaterial(material);
		createRenderable.setMesh(rectangleMesh);

		return createRenderable;
	}


	/**
	 * Works like the one-argument overload, then sets the given child on the wrapper after its
	 * material and mesh.
	 */
	public static RenderableWrapper createRenderableWrapper(Texture texture, Renderable child){

		Material material = new Material(texture);
		RectangleMesh rectangleMesh = new RectangleMesh(texture.getWidth(), texture.getHeight());

		//TODO メモリ注視
		RenderableWrapper createRenderable = new RenderableWrapper();
		createRenderable.setMaterial(material);
		createRenderable.setMesh(rectangleMesh);
		createRenderable.setChild(child);

		return createRenderable;
	}

	
	public static RenderableLeaf createRenderableLeaf(Texture texture){
		
		Material material = new Material(texture);
		RectangleMesh rectangleMesh = new RectangleMesh(texture.getWidth(), texture.getHeight());
		
		RenderableLeaf createRenderable = new RenderableLeaf();
		createRenderable.setMaterial(material);
		createRenderable.setMesh(rectangleMesh);
		
		return createRenderable;
	}
	
	/**
	 * Builds a solid-color leaf whose material carries only the color and no texture, so the
	 * rectangle size must come from the arguments.
	 */
	public static RenderableLeaf createRenderableLeaf(Color4F color4f, float width, float height){
		
		Material material = new Material();
		material.setColor(color4f);
		
		RectangleMesh rectangleMesh = new RectangleMesh(width, height);
		RenderableLeaf createRenderable = new RenderableLeaf();
		createRenderable.setMaterial(material);
		createRenderable.setMesh(rectangleMesh);
		
		return createRenderable;
		
	}
	
	/**
	 * Builds a node from the texture the same way as the leaf factory, with the mesh sized to the
	 * texture.
	 */
	public static RenderableNode createRenderableNode(Texture texture){
		
		Material material = new Material(texture);
		RectangleMesh rectangleMesh = new RectangleMesh(texture.getWidth(), texture.getHeight());
		
		RenderableNode createRenderable = new RenderableNode();
		createRenderable.setMaterial(material);
		createRenderable.setMesh(rectangleMesh);
		
		return createRenderable;
		
	}
	
	private RenderableCreator() {/*インスタンス化をさせない*/}

}
