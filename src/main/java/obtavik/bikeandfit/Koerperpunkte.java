/*
 * Keeps seven body points in image pixels, indexed by NAMEN, and derives them from measurement
 * points. ableiten() copies the knee, hip, shoulder and arm marks directly. It places foot, seat
 * and hand at offsets from the pedal, seat and grip marks, scaled by the calibration. paint()
 * draws every point and joins all but the seat with a red line.
 */
package obtavik.bikeandfit;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

import obtavik.graphics.Koerperpunkt;
import obtavik.graphics.RectScaler;

public class Koerperpunkte
{

	final Parameter parameter;
	Koerperpunkt[] koerperpunkte;
	private int[] xPoints;
	private int[] yPoints;
	public boolean abgeleitet;
	

	/**
	 * Each constant's index is its array slot in koerperpunkte, so a new constant needs an unused
	 * index below the number of constants.
	 */
	public enum NAMEN
	{
		FUSS(0), KNIE(1), SITZ(2), HUEFTE(3), SCHULTER(4), ARM(5), HAND(6);

		private int index;

		NAMEN(int i)
		{
			index = i;

		}

		public int getIndex()
		{
			return index;
		}
	}


	public Koerperpunkte(Parameter parameter, RectScaler rectScaler)
	{
		this.parameter = parameter;
		koerperpunkte = new Koerperpunkt[NAMEN.values().length];
		for( NAMEN name : NAMEN.values() )
		{
			koerperpunkte[name.getIndex()] = new Koerperpunkt(rectScaler);
		}

		// Sized for all points, though paint() fills one fewer because the seat is left out of the
		// line.
		xPoints = new int[NAMEN.values().length];
		yPoints = new int[NAMEN.values().length];
		abgeleitet = false;

	}


	public void ableiten(Messpunkte messpunkte, float pixelProMeter)
	{
		// fy turns an offset into pixels: with 400 pixels per meter it is 4, so an offset of 10
		// becomes 40 pixels. x flips sign when the rider faces left, and y is subtracted because
		// image y grows downward.
		float fy = pixelProMeter / 100;
		float fx = fy * (parameter.blickrichtungRechts ? 1 : -1);

		koerperpunkte[NAMEN.FUSS.getIndex()].x = messpunkte.pedal.x + Math.round(parameter.offsetFussX * fx);
		koerperpunkte[NAMEN.FUSS.getIndex()].y = messpunkte.pedal.y - Math.round(parameter.offsetFussY * fy);
		koerperpunkte[NAMEN.SITZ.getIndex()].x = messpunkte.sitz.x + Math.round(parameter.offsetSitzX * fx);
		koerperpunkte[NAMEN.SITZ.getIndex()].y = messpunkte.sitz.y - Math.round(parameter.offsetSitzY * fy);
		koerperpunkte[NAMEN.HAND.getIndex()].x = messpunkte.griff.x + Math.round(parameter.offsetHandX * fx);
		koerperpunkte[NAMEN.HAND.getIndex()].y = messpunkte.griff.y - Math.round(parameter.offsetHandY * fy);

		koerperpunkte[NAMEN.KNIE.getIndex()].x = messpunkte.knie.x;
		koerperpunkte[NAMEN.KNIE.getIndex()].y = messpunkte.knie.y;
		koerperpunkte[NAMEN.HUEFTE.getIndex()].x = messpunkte.huefte.x;
		koerperpunkte[NAMEN.HUEFTE.getIndex()].y = messpunkte.huefte.y;
		koerperpunkte[NAMEN.SCHULTER.getIndex()].x = messpunkte.schulter.x;
		koerperpunkte[NAMEN.SCHULTER.getIndex()].y = messpunkte.schulter.y;
		koerperpunkte[NAMEN.ARM.getIndex()].x = messpunkte.arm.x;
		koerperpunkte[NAMEN.ARM.getIndex()].y = messpunkte.arm.y;

		// The printout gives every point relative to the hip in offset units; dividing by fx
		// undoes the left-facing sign flip.
		float dx = koerperpunkte[NAMEN.HUEFTE.getIndex()].x / fx;
		float dy = koerperpunkte[NAMEN.HUEFTE.getIndex()].y / fy;
		System.out.printf(
				"FUSS: x=%5.1f, y=%5.1f\n",
				koerperpunkte[NAMEN.FUSS.getIndex()].x / fx - dx,
				koerperpunkte[NAMEN.FUSS.getIndex()].y / fy - dy);
		System.out.printf(
				"KNIE: x=%5.1f, y=%5.1f\n",
				koerperpunkte[NAMEN.KNIE.getIndex()].x / fx - dx,
				koerperpunkte[NAMEN.KNIE.getIndex()].y / fy - dy);
		System.out.printf(
				"SITZ: x=%5.1f, y=%5.1f\n",
				koerperpunkte[NAMEN.SITZ.getIndex()].x / fx - dx,
				koerperpunkte[NAMEN.SITZ.getIndex()].y / fy - dy);
		System.out.printf("HUEFTE: x=%5.1f, y=%5.1f\n", 0f, 0f);
		System.out.printf(
				"SCHULTER: x=%5.1f, y=%5.1f\n",
				koerperpunkte[NAMEN.SCHULTER.getIndex()].x / fx - dx,
				koerperpunkte[NAMEN.SCHULTER.getIndex()].y / fy - dy);
		System.out.printf(
				"ARM: x=%5.1f, y=%5.1f\n",
				koerperpunkte[NAMEN.ARM.getIndex()].x / fx - dx,
				koerperpunkte[NAMEN.ARM.getIndex()].y / fy - dy);
		System.out.printf(
				"HAND: x=%5.1f, y=%5.1f\n",
				koerperpunkte[NAMEN.HAND.getIndex()].x / fx - dx,
				koerperpunkte[NAMEN.HAND.getIndex()].y / fy - dy);

		abgeleitet = true;
	}

	public Koerperpunkt[] get()
	{
		// Returns the internal array itself, so callers change these points directly.
		return this.koerperpunkte;
	}

	public void paint(Graphics2D g2d, Image image, ImageObserver imageObserver)
	{
		int i = 0,
			in = 0;

		for( Koerperpunkt k: koerperpunkte )
		{
			// The seat is drawn but not added to the line, so the polyline runs foot, knee, hip,
			// shoulder, arm, hand.
			if( in++ == NAMEN.SITZ.getIndex() ) k.paint(g2d, image, imageObserver);
			else
			{
				Point p = k.paint(g2d, image, imageObserver);
				xPoints[i] = p.x;
				yPoints[i++] = p.y;
			}
		}

		g2d.setStroke( new BasicStroke(3.0f) );
		g2d.setColor(Color.RED);
		// Six points are filled, hence length - 1. The stroke and colour stay set on g2d after
		// return, and setPaintMode only ends XOR mode.
		g2d.drawPolyline(xPoints, yPoints, xPoints.length - 1);
		g2d.setPaintMode();
	}
}
