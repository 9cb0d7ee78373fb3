/*
 * Orders camera preview sizes by pixel area, largest first, for sorting a list of Camera.Size
 * values.
 */
package com.garrebex.passerby.camera;

import android.hardware.Camera;

import java.util.Comparator;

class PreviewSizeComparator implements Comparator {

	final CameraConfigManager				config;

	PreviewSizeComparator( final CameraConfigManager	config ){

		this.config		= config;
	}

	@Override
	public int compare( Object	object1, Object object2 ){

		Camera.Size size1		= (Camera.Size )object1;
		Camera.Size size2		= (Camera.Size )object2;

		return compareArea( size1, size2 );
	}

	// larger areas sort first
	public int compareArea( final Camera.Size size1, final Camera.Size size2 ){

		// E.g. 1280x720 (921600) against 640x480 (307200) returns -1, so 1280x720 sorts earlier.
		int	iArea1		= size1.height * size1.width;
		int	iArea2		= size2.height * size2.width;

		if( iArea2 < iArea1 ){
			return -1;
		}
		else if( iArea2 > iArea1 ){

			return 1;
		}
		else{

			return 0;
		}
	}
}
