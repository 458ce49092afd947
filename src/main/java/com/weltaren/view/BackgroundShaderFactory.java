package com.weltaren.view;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

/**
 * Shades the edge of an offer tile: a plain grey gradient over the given size.
 */
class BackgroundShaderFactory extends ShapeDrawable.ShaderFactory {
	BackgroundShaderFactory(View view) {
	}

	@Override
	public Shader resize(int width, int height) {
		return new LinearGradient(0, 0, width, height, Color.LTGRAY, Color.GRAY, Shader.TileMode.CLAMP);
	}
}
