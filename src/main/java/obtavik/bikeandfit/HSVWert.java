/*
 * Holds one colour as integer hue, saturation and value, with hue in 1024 steps per circle and
 * saturation and value in 0..255. The colour is filled from RGB, either directly or as the average
 * of many added pixels. An optional hue range given to the constructor sets a cut point opposite
 * the range centre. Hues below that cut point are lifted by one full circle, so a range that wraps
 * past 0 stays contiguous. Getters convert back to degrees and percent.
 */
package obtavik.bikeandfit;

public class HSVWert
{
	private int limitCorrH = 0, limitCorrH1024 = 0;
	private int h = 0, s = 0, v = 0;


	public HSVWert()
	{
	}
	
	/**
	 * Example: hMin 350, hMax 10 becomes 350..370, with centre 0 and cut 180 degrees, about 513 in
	 * 1024 units. A red hue near 28 is then stored as 1052, above a 350-degree hue near 995.
	 */
	public HSVWert( int hMin, int hMax )
	{
		int avH;

		if( hMax < hMin ) hMax += 360;
		avH = (hMin + hMax) / 2;
		if( avH >= 360 ) avH = avH - 360;
		if( avH < 180 ) limitCorrH = avH + 180;
		else limitCorrH = avH - 180;
		limitCorrH1024 = (int) Math.round(limitCorrH * 1024d / 359d);
		h = s = v = 0;
	}


	public void assign( HSVWert valueToAssign )
	{
		h = valueToAssign.h;
		s = valueToAssign.s;
		v = valueToAssign.v;
	}

	public int addCorr0( int hValue )
	{
		return (hValue < limitCorrH ? hValue + 360 : hValue);
	}

	public int subCorr0( int hValue )
	{
		return (hValue >= 360 ? hValue - 360 : hValue);
	}

	public int getH()
	{
		return (int) Math.round(h * 359d / 1024d);
	}

	public int getHCorr0()
	{
		int hCorr;

		// Undoes the one-circle lift added in setAsRGB, so lifted hues come back into the normal
		// degree range.
		hCorr = (h >= 1024 ? h - 1024 : h);
		return (int) Math.round(hCorr * 359d / 1024d);
	}

	public int getHAs1024()
	{
		return h;
	}

	public int getS()
	{
		return (int) Math.round(s * 100d / 255d);
	}

	public int getS255()
	{
		return s;
	}

	public int getV()
	{
		return (int) Math.round(v * 100d / 255d);
	}

	public int getVAs256()
	{
		return v;
	}

	public static int hTo1024( int hValue ) throws IllegalArgumentException
	{
		if( hValue < 0 || hValue > 359 )
			throw new IllegalArgumentException(hValue + " ist kein gültiger Winkel.");
		return (int) (hValue * 1024 / 360.0);
	}

	public static int svlTo255( int percentValue ) throws IllegalArgumentException
	{
		if( percentValue < 0 || percentValue > 255 )
			throw new IllegalArgumentException(percentValue + " ist keine gültige Prozentangabe.");
		return (int) (percentValue * 2.55);
	}

	public void setAsRGB( int r, int g, int b )
	{
		int max, min;

		max = min = r;
		if( g > max ) max = g;
		else min = g;
		if( b > max ) max = b;
		if( b < min ) min = b;
		if( max == min ) h = -1;
		else
		{
			float dmm = max - min;
			// 170.67 is 1024 / 6, one sixth of the circle per colour sector. Pure red 255,0,0
			// gives 0 and pure green gives about 341. Grey (max equals min) leaves h at -1 with no
			// lift.
			if( max == r ) h = (int) (170.67 * (g - b) / dmm);
			else if( max == g ) h = (int) (170.67 * (2 + (b - r) / dmm));
			else if( max == b ) h = (int) (170.67 * (4 + (r - g) / dmm));
			if( h < 0 ) h += 1024;
			if( h < limitCorrH1024 ) h += 1024;
		}
		if( max == 0 ) s = 0;
		else s = (255 * (max - min)) / max;
		// Value here is the channel mean, not the maximum: 255,0,0 gives 85.
		v = (r + g + b) / 3;
	}
	
	public void setAsRGB( int rgb )
	{
		setAsRGB( rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff );
	}

	private int sumR, sumG, sumB, nRGB = 0;

	public void addRGB( int rgb )
	{
		sumR += rgb >> 16 & 0xff;
		sumG += rgb >> 8 & 0xff;
		sumB += rgb & 0xff;
		nRGB++;
	}

	public void calcFromRGBSums()
	{
		if( nRGB > 0 )
		{
			// Channel averages use integer division. With no samples, h, s and v keep their
			// earlier values; the sums are cleared either way.
			setAsRGB( sumR / nRGB, sumG / nRGB, sumB / nRGB );
		}
		sumR = sumG = sumB = nRGB = 0;
	}

}
