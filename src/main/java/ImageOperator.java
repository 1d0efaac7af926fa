/*
 * Maps an integer operation code to one call on ImageFilters, unpacking the params array into that
 * filter's argument list and returning the image the filter produces. Each code is tested in its
 * own if statement rather than an else-if chain. The codes are all distinct, so at most one filter
 * runs per call, and the order of the tests does not change the result. The source image, pixel
 * copy and frame are handed on as given wherever the filter takes them. Only four codes pass
 * secondSrc on.
 */
import java.awt.image.BufferedImage;

/**
 * Holds only the static dispatch method and no fields, so no instance state is kept between calls.
 */
public final class ImageOperator implements IdConstants {
	// Dispatches the operation code to the matching filter; unknown codes yield null.
	// pixelCopy holds the ARGB pixels of src at a row stride of stride.
	public static BufferedImage applyOperation(BufferedImage src, 
			BufferedImage secondSrc, 
			int operation, 
			int stride, 
			int[] params,
			int[] pixelCopy, 
			ImageFrame imageFrame) {

		// Stays null unless one branch below matches. Each branch assigns the filter's return
		// value directly, so a filter that returns null also makes this method return null.
		BufferedImage dst = null;

		// params is an int array, so the (int) casts here and below change nothing, and the
		// (float) casts only widen whole numbers. Branches index params with no length check, so
		// an array that is too short throws ArrayIndexOutOfBoundsException, and a null array
		// throws NullPointerException for every code except 999 and 208.
		if (operation == 99) { 
			dst = ImageFilters.toGrayscale(src, stride, params[0],pixelCopy, imageFrame);
		}
		if (operation == 100) { 
			dst = ImageFilters.threshold(src, stride, (int) params[0], pixelCopy, imageFrame);
		}
		if (operation == 112) { 
			dst = ImageFilters.scribble(src, stride, (int) params[0],pixelCopy, imageFrame);
		}
		// Both entries arrive as floats converted from ints. For example, params {20, 3} gives
		// 20.0f and 3.0f, so a fractional value such as 0.5 cannot be passed through this array.
		if (operation == 203) { 
			dst = ImageFilters.adjustBrightness(src, stride, (float) params[0], 
					(float) params[1], pixelCopy,imageFrame);
		}
		if (operation == 113) { 
			dst = ImageFilters.quantizeHsb(src, stride, (int) params[0],pixelCopy, imageFrame);
		}
		if (operation == 102) { 
			dst = ImageFilters.rotateHue(src, stride, (int) params[0],pixelCopy, imageFrame);
		}
		if (operation == 103) { 
			dst = ImageFilters.posterize2(src, stride, (int) params[0],pixelCopy, imageFrame);
		}
		if (operation == 131) { 
			// params[1..3] are the red, green and blue flags. The branches for 132 and 133 use the
			// same layout.
			dst = ImageFilters.adjustColorBalance(src, stride, (int) params[0], 
					(int) params[1], (int) params[2],
					(int) params[3],
					pixelCopy, imageFrame);
		}
		if (operation == 132) { 
			dst = ImageFilters.invertChannels(src, stride, (int) params[0], 
					(int) params[1], (int) params[2],
					(int) params[3], pixelCopy, imageFrame);
		}
		if (operation == 133) { 
			dst = ImageFilters.adjustLevels(src, stride, (int) params[0], 
					(int) params[1], (int) params[2],
					(int) params[3], pixelCopy, imageFrame);
		}
		// Reads params[0] to params[2], so params needs at least three entries. The branch for 301
		// below has the same layout.
		if (operation == 300) { 
			dst = ImageFilters.adjustBalance(src, stride, (float) params[0], 
					(float) params[1], (float) params[2], pixelCopy,imageFrame);
		}
		if (operation == 301) { 
			dst = ImageFilters.adjustHue(src, stride, (float) params[0], 
					(float) params[1], (float) params[2], pixelCopy,imageFrame);
		}
		if (operation == 307) { 
			// This filter takes no stride argument, and neither do those for 406, 328, 205, 201, 136
			// and 407. For those codes, stride is ignored.
			dst = ImageFilters.plasma(src, (float) params[0], 
					(float) params[1] ,  (float) params[2] ,pixelCopy, imageFrame);
		}
		// Casts its four entries to int, while 307 above casts three entries to float. Neither
		// call receives stride.
		if (operation == 406) { 
			dst = ImageFilters.sinePlasma(src, (int) params[0], 
					(int) params[1] ,  (int) params[2] ,
					(int) params[3] ,pixelCopy, imageFrame);
		}
		if (operation == 328) { 
			dst = ImageFilters.radialWaves(src, (int) params[0], 
					(int) params[1] ,  (int) params[2] ,pixelCopy, imageFrame);
		}
		if (operation == 302) { 
			dst = ImageFilters.applyGamma(src, stride, 
					(int) params[0], 
					(int) params[1], 
					(int) params[2],pixelCopy, imageFrame);
		}
		if (operation == 303) { 
			dst = ImageFilters.tintChannels(src, stride, 
					(int) params[0],
					(int) params[1],
					(int) params[2],pixelCopy, imageFrame);
		}
		if (operation == 134) { 
			dst = ImageFilters.embossAtAngle(src, stride, (int) params[0],pixelCopy, imageFrame);
		}
		if (operation == 95) { 
			dst = ImageFilters.mirror(src, stride, (int) params[0], pixelCopy, imageFrame);
		}
		if (operation == 205) { 
			dst = ImageFilters.rotateAndZoom(src,(int) params[0], (int) params[1], pixelCopy, imageFrame);
		}
		if (operation == 97) { 
			dst = ImageFilters.mirrorHalves(src, stride, 
					(int) params[0], pixelCopy, imageFrame);
		}
		if (operation == 201) { 
			dst = ImageFilters.stretch(src, (int) params[0], 
					(int) params[1] ,pixelCopy, imageFrame);
		}
		if (operation == 202) { 
			// This filter receives no imageFrame, unlike the other filters that take stride.
			dst = ImageFilters.tileImage(src, stride, (int) params[0], 
					(int) params[1] ,  pixelCopy);
		}

		if (operation == 322) { 
			dst = ImageFilters.wrapShift(src, stride, 
					(int) params[0],
					(int) params[1],
					(int) params[2],pixelCopy, imageFrame);
		}
		// Passes a literal null as the last argument, the only filter call in this method that
		// does so.
		if (operation == 105) { 
			dst = ImageFilters.boxBlur(src, stride, (int) params[0], pixelCopy, imageFrame, null);
		}
		if (operation == 106) { 
			dst = ImageFilters.gaussianBlur(src, stride, (int) params[0],pixelCopy,imageFrame);
		}
		// Codes 310 and 311 share radialSmear and differ only in the literal after the three
		// params: 0 for 310 and 1 for 311.
		if (operation == 310) { 
			dst = ImageFilters.radialSmear(src, stride, 
					(int) params[0], 
					(int) params[1], 
					(int) params[2], 0, pixelCopy, imageFrame);
		}
		if (operation == 311) { 
			dst = ImageFilters.radialSmear(src, stride, 
					(int) params[0], 
					(int) params[1], 
					(int) params[2], 1, pixelCopy, imageFrame);
		}
		if (operation == 312) { 
			dst = ImageFilters.zoomBlur(src, stride, (int) params[0], 
					(int) params[1], (int) params[2],pixelCopy, imageFrame);
		}
		if (operation == 135) { 
			dst = ImageFilters.sharpen(src, stride, (int) params[0], pixelCopy,imageFrame);
		}
		if (operation == 323) { 
			dst = ImageFilters.sharpenEdges(src, stride, (int) params[0],
					(int) params[1],
					(int) params[2], 
					pixelCopy, imageFrame);
		}
		// Codes 109 and 108 share erodeDilate. The selector sits before params[0], with 109
		// passing 0 and 108 passing 1.
		if (operation == 109) { 
			dst = ImageFilters.erodeDilate(src, stride, 0, (int)params[0], pixelCopy, imageFrame);
		}
		if (operation == 108) { 
			dst = ImageFilters.erodeDilate(src, stride, 1, (int)params[0], 
					pixelCopy, imageFrame);
		}
		if (operation == 104) { 
			dst = ImageFilters.edgeDetect(src, stride, (int) params[0], pixelCopy, imageFrame);
		}
		if (operation == 110) { 
			dst = ImageFilters.sharpen2(src, stride, (int) params[0] , pixelCopy, imageFrame);
		}
		if (operation == 123) { 
			dst = ImageFilters.posterize(src, stride, (int)params[0], pixelCopy, imageFrame);
		}
		if (operation == 117) { 
			dst = ImageFilters.addNoise(src, stride, (float) params[0],
					pixelCopy, imageFrame);
		}
		if (operation == 118) { 
			dst = ImageFilters.speckle(src, stride, (float) params[0], pixelCopy,imageFrame);
		}
		// Only params[1] is read and passed here, so params must hold at least two entries even
		// though params[0] is not passed. For {5, 40}, the filter receives 40.0f.
		if (operation == 219) { 
			dst = ImageFilters.jitterColor(src, stride, (float) params[1], pixelCopy, imageFrame);
		}
		if (operation == 220) { 
			dst = ImageFilters.sprinkle(src, stride,(float) params[0], 
					(float) params[1], pixelCopy, imageFrame);
		}
		if (operation == 999) { 
			// Ignores stride, params, pixelCopy and imageFrame. This code never reads params, so
			// it does not fail on a null or empty array.
			dst = ImageFilters.boxBlur2(src);
		}
		if (operation == 121) { 
			dst = ImageFilters.medianFilter(src, stride, (int)params[0], 
					pixelCopy, imageFrame);
		}
		// erodeDilate2 takes its selector after params[0], the reverse of erodeDilate's order.
		// Code 119 passes 1 and code 115 passes 0.
		if (operation == 119) { 
			dst = ImageFilters.erodeDilate2(src, stride, (int) params[0], 1, 
					pixelCopy, imageFrame);
		}
		if (operation == 115) { 
			dst = ImageFilters.erodeDilate2(src, stride, (int) params[0], 0, 
					pixelCopy, imageFrame);
		}
		// Reads six entries, params[0] through params[5], so a shorter array throws before the
		// filter is called.
		if (operation == 601) { 
			dst = ImageFilters.raySparkle(src, stride, 
					(int) params[0], 
					(int) params[1], 
					(int) params[2], 
					(int) params[3], 
					(int) params[4],
					(int) params[5],
					pixelCopy, imageFrame);
		}
		if (operation == 308) { 
			dst = ImageFilters.waveRows(src, stride, 
					(int) params[0],
					(int) params[1],
					(int) params[2], 
					pixelCopy, imageFrame);
		}
		if (operation == 309) { 
			dst = ImageFilters.waveColumns(src, stride, 
					(int) params[0],
					(int) params[1],
					(int) params[2],
					pixelCopy, imageFrame);
		}
		// Also reads six entries, params[0] through params[5].
		if (operation == 600) { 
			dst = ImageFilters.waterRipple(src, stride, 
					(int) params[0],
					(int) params[1],
					(int) params[2], 
					(int) params[3], 
					(int) params[4], 
					(int) params[5], 
					pixelCopy, imageFrame);
		}
		if (operation == 230) { 
			dst = ImageFilters.sineWarp(src, stride, (int) params[0], 
					(int) params[1], pixelCopy,imageFrame);
		}
		// Codes 241 and 242 share wave with the same two params. The fixed third integer is 0 for
		// 241 and 1 for 242.
		if (operation == 241) { 
			dst = ImageFilters.wave(src, stride, 
					(int) params[0],
					(int) params[1],
					0,
					pixelCopy, imageFrame);
		}
		if (operation == 242) { 
			dst = ImageFilters.wave(src, stride, 
					(int) params[0],
					(int) params[1],
					1,
					pixelCopy, imageFrame);
		}
		if (operation == 229) { 
			dst = ImageFilters.ripple(src, stride, 
					(float) params[0], 
					(float) params[1],
					pixelCopy, imageFrame
					);
		}
		// Codes 210 and 211 share slideShift, passing 0 and 1 as the third integer.
		if (operation == 210) { 
			dst = ImageFilters.slideShift(src, stride, (int) params[0] , (int)params[1],
					0, pixelCopy, imageFrame);
		}
		if (operation == 211) { 
			dst = ImageFilters.slideShift(src, stride, (int) params[0] , (int)params[1],
					1,pixelCopy, imageFrame);
		}
		if (operation == 130) { 
			dst = ImageFilters.twirl(src, stride, (int)params[0],
					pixelCopy, imageFrame);
		}
		if (operation == 107) { 
			dst = ImageFilters.scanLines(src, stride, (int) params[0], 
					pixelCopy, imageFrame);
		}
		if (operation == 305) { 
		     dst = ImageFilters.contourLines(src, stride, (int) params[0], 
		    		 (int) params[1],(int)params[2], pixelCopy, imageFrame);
		}
		if (operation == 222) { 
			  dst = ImageFilters.checker(src, stride, (int)params[0],
					  (int) params[1], pixelCopy, imageFrame);
		}
		// edgeBoost is reached only from this code and always gets 0 as its second integer here.
		if (operation == 114) { 
			  dst = ImageFilters.edgeBoost(src, stride, (int) params[0], 0, 
					  pixelCopy, imageFrame);
		}
		if (operation == 120) { 
			  dst = ImageFilters.pencilSketch(src, stride, (int) params[0], 
					  pixelCopy, imageFrame);
		}
		if (operation == 240) { 
			  dst = ImageFilters.randomShift(src, stride, (int) params[0], (int) params[1], 
					  pixelCopy, imageFrame);
		}
		if (operation == 124) { 
			  dst = ImageFilters.softenEdges(src, stride, (int) params[0], 
					  pixelCopy, imageFrame); 
		}
		// Codes 326, 401, 405, 321 and 325 call drawMarks with the whole params array rather than
		// unpacked entries. How many entries are read is therefore decided inside that filter. The
		// trailing literal, 0 to 4, is the only argument that differs among the five.
		if (operation == 326) { 
			dst = ImageFilters.drawMarks(src, stride, params, 
					pixelCopy, imageFrame, 0);
		}
		if (operation == 401) { 
			dst = ImageFilters.drawMarks(src, stride, params, 
					pixelCopy, imageFrame, 1);
		}
		if (operation == 405) { 
			dst = ImageFilters.drawMarks(src, stride, params, 
					pixelCopy, imageFrame, 2);
		}
		if (operation == 321) { 
			dst = ImageFilters.drawMarks(src, stride, params, 
					pixelCopy, imageFrame, 3);
		}
		if (operation == 325) { 
			dst = ImageFilters.drawMarks(src, stride, params, 
					pixelCopy, imageFrame, 4);
		}
		if (operation == 136) { 
			dst = ImageFilters.burnFire(src, (int) params[0], 
					pixelCopy, imageFrame);
		}
		if (operation == 122) { 
			dst = ImageFilters.mosaic(src, stride, (int) params[0],(int) params[1], pixelCopy, imageFrame);
		}
		if (operation == 214) { 
			dst = ImageFilters.lensStretch(src, stride, (float) params[0], 
					(float)params[1],pixelCopy, imageFrame);
		}
		if (operation == 217) { 
			dst = ImageFilters.spinZoom(src, stride, (float) params[0], (float)params[1], pixelCopy,imageFrame);
		}
		// Reads five entries, params[0] through params[4].
		if (operation == 500) { 
			dst = ImageFilters.colorBorder(src, stride, (int) params[0], 
					(int)params[1], (int)params[2], (int)params[3], (int)params[4],
					pixelCopy, imageFrame);
		}
		if (operation == 304) { 
			dst = ImageFilters.motionBlur(src, stride,(int) params[0], (int) params[1], (int) params[2],
					pixelCopy, imageFrame);
		}
		if (operation == 116) { 
			dst = ImageFilters.tileRelief(src, stride, 
					(int)params[0],pixelCopy, imageFrame);
		}
		// Codes 128 and 129 share sortPixels and differ only in the literal 0 or 1 after
		// params[0].
		if (operation == 128) { 
			dst = ImageFilters.sortPixels(src, stride, (int) params[0], 0, pixelCopy,imageFrame);
		}
		if (operation == 129) { 
			dst = ImageFilters.sortPixels(src, stride, (int) params[0], 1,pixelCopy,imageFrame);
		}
		if (operation == 213) { 
			dst = ImageFilters.shiftModulo(src, stride,
					(int)params[0],
					(int)params[1],
					pixelCopy, imageFrame);
		}
		if (operation == 127) { 
			dst = ImageFilters.jitter(src, stride, 
					(int)params[0],
					pixelCopy,imageFrame);
		}
		if (operation == 237) { 
			dst = ImageFilters.skew(src, stride, 
					(float)params[0], 
					(float)params[1],
					pixelCopy,imageFrame);
		}
		if (operation == 209) { 
			dst = ImageFilters.oilPaint(src, stride,
					(int)params[0],
					(int)params[1],
					pixelCopy,imageFrame);
		}
		if (operation == 228) { 
			dst = ImageFilters.sineGlow(src, stride, (int) params[0], (int) params[1]
					, pixelCopy, imageFrame);
		}
		// Mixes conversions: params[0] goes as an int and params[1] as a float.
		if (operation == 212) { 
		    dst = ImageFilters.applyLighting(src, stride, 
		    		(int) params[0],
		    		(float) params[1],
		    		pixelCopy, imageFrame);
		}
		// Reads four entries, params[0] through params[3].
		if (operation == 400) { 
			dst = ImageFilters.swirl(src, stride, 
					(int) params[0],
					(int) params[1],
					(int) params[2],
					(int) params[3], 
					pixelCopy, imageFrame
					);
		}
		if (operation == 402) { 
			dst = ImageFilters.sphereBulge(src, stride, 
					(int) params[0], (int) params[1], (int) params[2],
					(int)  params[3],					
					pixelCopy, imageFrame);
		}
		if (operation == 239) { 
			dst = ImageFilters.colorShift(src, stride, (int) params[0], 
					(int) params[1], pixelCopy, imageFrame);
		}
		if (operation == 206) { 
			dst = ImageFilters.wave2(src, stride, 
					(int) params[0],
					(int) params[1],
					pixelCopy, imageFrame);
		}
		// Codes 232 and 233 share pinchCircle, with 232 passing 1 and 233 passing 0 after the two
		// params.
		if (operation == 232) { 
			dst = ImageFilters.pinchCircle(src, stride, (int) params[0], 
					(int) params[1], 1,pixelCopy, imageFrame);
		}
		if (operation == 233) { 
			dst = ImageFilters.pinchCircle(src, stride, (int) params[0], 
					(int) params[1], 0,pixelCopy, imageFrame);
		}
		// Reads five entries, params[0] through params[4].
		if (operation == 501) { 
			dst = ImageFilters.whirlPinch(src, stride, 
					(int) params[0], (int) params[1],
					(int) params[2], (int) params[3], (int) params[4],
					pixelCopy, imageFrame);
		}
		if (operation == 223) { 
			dst = ImageFilters.sawtooth(src, stride, (float) params[0], 
					(float)params[1], pixelCopy, imageFrame);
		}
		if (operation == 227) { 
			dst = ImageFilters.jitter2(src, stride, (float) params[0], 
					(float) params[1], pixelCopy, imageFrame);
		}
		if (operation == 224) { 
			// Code 224 passes 1 and 234 passes 0. The selector sits after pixelCopy, not in the
			// last position as in the other shared filters.
			dst = ImageFilters.magnify(src, stride, (int) params[0], (int) params[1], 
					pixelCopy, 1, imageFrame);
		}
		if (operation == 234) { 
			dst = ImageFilters.magnify(src, stride, (int) params[0], (int) params[1], 
					pixelCopy, 0, imageFrame);
		}
		if (operation == 403) { 
			dst = ImageFilters.softSpot(src, stride, 
					(int)params[0], 
					(int)params[1], 
					(int)params[2], 
					(int)params[3],
					pixelCopy, imageFrame);
		}
		if (operation == 407) { 
			dst = ImageFilters.drawOrbs(src, 
					(int)params[0],
					(int)params[1], 
					(int)params[2], 
					(int)params[3], 
					pixelCopy, imageFrame);
		}
		if (operation == 314) { 
			dst = ImageFilters.negativeRadial(src, stride,
					(int)params[0], 
					(int)params[1], 
					(int)params[2],
					pixelCopy, imageFrame);
		}
		// Reads six entries, params[0] through params[5].
		if (operation == 602) { 
			dst = ImageFilters.colorGlow(src, stride, 
					(int)params[0], 
					(int)params[1], 
					(int)params[2], 
					(int)params[3],
					(int)params[4],
					(int)params[5],
					pixelCopy, imageFrame);
		}
		if (operation == 404) { 
			dst = ImageFilters.spotlight(src, stride,  
					(int)params[0], 
					(int)params[1], 
					(int)params[2], 
					(int)params[3],
					pixelCopy, imageFrame);
		}
		if (operation == 324) { 
			dst = ImageFilters.softGlow(src, stride,
					(int)params[0],
					(int)params[1],
					(int)params[2],
					pixelCopy, imageFrame);
		}
		// Codes 221, 208, 215, 225 and 238 share scatterShapes, passing 0, 1, 2, 3 and 4 as the
		// third integer.
		if (operation == 221) { 
			dst = ImageFilters.scatterShapes(src, stride, (int)params[0], (int)params[1],
				0,pixelCopy, imageFrame);
		}
		// Uses the fixed values 10 and 0 in place of params entries. Like 999, this code never
		// reads params, so a null or empty array does not fail here.
		if (operation == 208) { 
			dst = ImageFilters.scatterShapes(src, stride, 10, 
					0,
					1,
					pixelCopy, imageFrame);
		}
		if (operation == 215) { 
			dst = ImageFilters.scatterShapes(src, stride, (int)params[0], (int)params[1],
					2,pixelCopy, imageFrame);
		}
		if (operation == 225) { 
			dst = ImageFilters.scatterShapes(src, stride, (int)params[0], (int)params[1],
					3,pixelCopy, imageFrame);
		}
		if (operation == 238) { 
			dst = ImageFilters.scatterShapes(src, stride, (int)params[0], (int)params[1],
					4,pixelCopy, imageFrame);
		}
		if (operation == 317) {
			dst = ImageFilters.emboss(src, stride, 
					(int)params[0],
					(int)params[1],
					(int)params[2],pixelCopy, imageFrame);
		}
		// This branch and those for 327, 319 and 231 are the only ones that pass secondSrc, placed
		// right after src. For every other code this method never reads secondSrc.
		if (operation == 125) { 
			dst = ImageFilters.offsetByLuma(src, secondSrc, stride, (int) params[0], 
					pixelCopy, imageFrame);
		}
		
		if (operation == 327) { 
			dst = ImageFilters.embossShade(src, secondSrc, stride, 
					(int) params[0], 
					(int) params[1], 
					(int) params[2], 
					pixelCopy, imageFrame);
		}
		if (operation == 319) { 
			dst = ImageFilters.rippleByLuma(src, secondSrc, stride, (int) params[0],
					(int) params[1], (int) params[2],
					pixelCopy, imageFrame);
		}
		if (operation == 231) { 
			dst = ImageFilters.displaceByLuma(src, secondSrc, stride,
					(int) params[0], 
					(int) params[1],
					pixelCopy, imageFrame); 
		}
		
		
		// Returns null when operation matches none of the codes above, for example 0 or 1000.
		return dst;
	}
}
