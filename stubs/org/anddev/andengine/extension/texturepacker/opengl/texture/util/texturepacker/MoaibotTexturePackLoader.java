// Stand-in for the game maker's AndEngine (GLES1 fork) engine: the fork's texture pack reader.
package org.anddev.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.content.Context;
import android.util.Xml;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.MoaibotTextureRegion;

/**
 * Reads a pack XML from the assets: {@code <texture file="x.png" width="W" height="H">} holding
 * {@code <textureregion id="0" x="0" y="0" width="64" height="64"/>} entries. The image named by
 * {@code file} (relative to the assets root) must exist; the pack's texture is an atlas of the
 * XML's size holding it.
 */
public class MoaibotTexturePackLoader {
	private final Context mContext;

	public MoaibotTexturePackLoader(final Context pContext) {
		mContext = pContext;
	}

	public MoaibotTexturePack loadFromAsset(final Context pContext, final String pAssetPath)
			throws IOException, XmlPullParserException {
		final InputStream in = pContext.getAssets().open(pAssetPath);
		try {
			final XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			BitmapTextureAtlas texture = null;
			final MoaibotTextureRegionLibrary library = new MoaibotTextureRegionLibrary();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("texture".equals(parser.getName())) {
					texture = new BitmapTextureAtlas(intAttribute(parser, "width"), intAttribute(parser, "height"),
							TextureOptions.DEFAULT, null);
					texture.addTextureAtlasSource(
							new AssetBitmapTextureAtlasSource(mContext, parser.getAttributeValue(null, "file")), 0, 0);
				} else if ("textureregion".equals(parser.getName())) {
					library.put(intAttribute(parser, "id"), new MoaibotTextureRegion(texture, intAttribute(parser, "x"),
							intAttribute(parser, "y"), intAttribute(parser, "width"), intAttribute(parser, "height")));
				}
			}
			return new MoaibotTexturePack(texture, library);
		} finally {
			in.close();
		}
	}

	private static int intAttribute(final XmlPullParser pParser, final String pName) {
		return Integer.parseInt(pParser.getAttributeValue(null, pName));
	}
}
