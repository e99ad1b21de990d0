// Stand-in for the game engine's TMX extension: reads a Tiled .tmx map from the assets with an
// XML parser. Tile data is not read, so the tile set that would draw the tiles is not kept.
package org.andengine.extension.tmx;

import android.content.res.AssetManager;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TMXLoader {
	private final AssetManager mAssetManager;
	private final VertexBufferObjectManager mVertexBufferObjectManager;

	/**
	 * The texture manager and options are ignored here. The engine uses them to load the textures
	 * of the map's tile sets.
	 */
	public TMXLoader(AssetManager pAssetManager, TextureManager pTextureManager, TextureOptions pTextureOptions,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		mAssetManager = pAssetManager;
		mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	public void setSingleTileSet(ITiledTextureRegion pTileSet) {
	}

	public TMXTiledMap loadFromAsset(String pAssetPath) throws TMXLoadException {
		try (InputStream in = mAssetManager.open(pAssetPath)) {
			Element map = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			int tileWidth = intAttribute(map, "tilewidth"), tileHeight = intAttribute(map, "tileheight");
			TMXTiledMap tiledMap = new TMXTiledMap(intAttribute(map, "width"), tileWidth);
			NodeList nodes = map.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element element = (Element) nodes.item(i);
				if (element.getTagName().equals("layer")) {
					TMXLayer layer = new TMXLayer(element.getAttribute("name"), intAttribute(element, "width"),
							intAttribute(element, "height"), tileWidth, tileHeight, mVertexBufferObjectManager);
					for (String[] property : properties(element)) {
						layer.getTMXLayerProperties().add(new TMXLayerProperty(property[0], property[1]));
					}
					tiledMap.getTMXLayers().add(layer);
				} else if (element.getTagName().equals("objectgroup")) {
					TMXObjectGroup group = new TMXObjectGroup(element.getAttribute("name"));
					NodeList objects = element.getElementsByTagName("object");
					for (int j = 0; j < objects.getLength(); j++) {
						Element object = (Element) objects.item(j);
						TMXObject tmxObject = new TMXObject(object.getAttribute("name"), intAttribute(object, "x"),
								intAttribute(object, "y"), intAttribute(object, "width"), intAttribute(object, "height"));
						for (String[] property : properties(object)) {
							tmxObject.getTMXObjectProperties().add(new TMXObjectProperty(property[0], property[1]));
						}
						group.getTMXObjects().add(tmxObject);
					}
					tiledMap.getTMXObjectGroups().add(group);
				}
			}
			return tiledMap;
		} catch (Exception e) {
			throw new TMXLoadException("Could not load the map " + pAssetPath, e);
		}
	}

	private static int intAttribute(Element pElement, String pName) {
		String value = pElement.getAttribute(pName);
		return value.isEmpty() ? 0 : Math.round(Float.parseFloat(value));
	}

	private static java.util.List<String[]> properties(Element pElement) {
		java.util.List<String[]> result = new java.util.ArrayList<String[]>();
		NodeList nodes = pElement.getElementsByTagName("property");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element property = (Element) nodes.item(i);
			result.add(new String[] { property.getAttribute("name"), property.getAttribute("value") });
		}
		return result;
	}
}
