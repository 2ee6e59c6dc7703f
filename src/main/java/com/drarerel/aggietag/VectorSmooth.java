/*
 * Keeps a ring buffer of the last nvecs readings, each with four components, and returns their
 * per-component mean. store overwrites the oldest slot once the buffer is full.
 */
package com.drarerel.aggietag;

public class VectorSmooth // recent history for smoothing readings
{
	private int nvecs = 10;
	private int dim = 4;
	private int ivec = 0;
	private boolean wrapped = false;
	
	/**
	 * Allocated with the default of 10 rows; the int constructor replaces it with an n-row array.
	 */
	private float vecs[][] = new float[nvecs][dim];

	VectorSmooth()
	{
		for (int i = 0; i < nvecs; i++)
			for (int j = 0; j < dim; j++)
				vecs[i][j] = 0;
	}

	VectorSmooth(int n)
	{
		nvecs = n;
		vecs = new float[nvecs][dim];
		for (int i = 0; i < nvecs; i++)
			for (int j = 0; j < dim; j++)
				vecs[i][j] = 0;
	}

	
	/**
	 * Copies the first dim (4) elements, so vec must have at least four.
	 */
	public void store(final float vec[])
	{
		for (int i = 0; i < dim; i++)
			vecs[ivec][i] = vec[i];
		ivec++;
		if ((wrapped == false) && (ivec == nvecs))
			wrapped = true;
		// With n = 3, the third store moves ivec from 2 to 3, sets wrapped and resets ivec to 0,
		// so the fourth store overwrites slot 0.
		ivec = ivec % nvecs;
	}
	
	public float[] get() // average of the stored vectors
	{
		int j = 0;
		float svec[] = new float[dim];
		for (j = 0; j < dim; j++)
			svec[j] = 0; // reset in case ivec = 0, shouldn't happen
		// Before any store, the zero vector is returned.
		if ((wrapped == true) || (ivec != 0))
		{
			if (wrapped)
			{
				for (int i = 0; i < nvecs; i++)
					for (j = 0; j < dim; j++)
						svec[j] += vecs[i][j];
				for (j = 0; j < dim; j++)
					svec[j] /= nvecs;
			} else {
				// Before wrapping, only the first ivec slots hold data; for example, stored first
				// components of 1 and 3 give ivec = 2 and a mean of 2.
				for (int i = 0; i < (ivec); i++)
					for (j = 0; j < dim; j++)
						svec[j] += vecs[i][j];
				for (j = 0; j < dim; j++)
					svec[j] /= ivec;
			}
		}
				return svec;
	}
}
