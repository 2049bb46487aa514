/*
 * Saved view state that carries a map from string keys to Bundles in addition to the parent's
 * super state. writeToParcel writes the super state, the entry count, the keys and then the
 * Bundles. The private parcel constructor, reached through CREATOR, reads them back in exactly
 * that order.
 */
package state.extendable;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import androidx.collection.SimpleArrayMap;

/**
 * The extendable saved state
 */
public class ExtendableSavedState extends AbsSavedState
{
	/**
	 * Implements ClassLoaderCreator so that the class loader supplied by the framework reaches
	 * AbsSavedState, which uses it to read the super state; the one-argument form passes null.
	 */
	public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
			new Parcelable.ClassLoaderCreator<ExtendableSavedState>()
			{
	    		@Override
				public ExtendableSavedState createFromParcel(Parcel in)
				{
					return new ExtendableSavedState(in, null);
				}

    			@Override
				public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader)
				{
    				return new ExtendableSavedState(in, loader);
    			}

				@Override
				public ExtendableSavedState[] newArray(int size)
				{
					return new ExtendableSavedState[size];
				}
			};

	/**
	 * The states.
	 */
	public final SimpleArrayMap<String, Bundle> states;

	/**
	 * Creates the saved state from the parcel and the class loader.
	 * 
	 * @param in the parcel
	 * @param loader the class loader
	 */
	private ExtendableSavedState(Parcel in, ClassLoader loader)
	{
		super(in, loader);

		int count = in.readInt();

		// Keys and Bundles are read as two parallel arrays whose index i forms one entry. The
		// count read just above sizes both arrays, so the order must match writeToParcel exactly.
		String[] keys = new String[count];
		in.readStringArray(keys);

		Bundle[] values = new Bundle[count];
		in.readTypedArray(values, Bundle.CREATOR);

		states = new SimpleArrayMap<>(count);

		for (int i = 0; i < count; i++)
		{
			states.put(keys[i], values[i]);
		}
	}

	/**
	 * Creates the saved state with a new parcelable
	 * 
	 * @param superState the new parcelable
	 */
	public ExtendableSavedState(Parcelable superState)
	{
		super(superState);

		states = new SimpleArrayMap<>();
	}

	@Override
	public String toString()
	{
	    return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states="
				+ states + "}";
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		super.writeToParcel(out, flags);

		// The count is written first so that the reading constructor can size its arrays before
		// reading the keys and Bundles.
		int count = states.size();

		out.writeInt(count);

		String[] keys = new String[count];
		Bundle[] values = new Bundle[count];

		for (int i = 0; i < count; i++)
		{
			keys[i] = states.keyAt(i);
			values[i] = states.valueAt(i);
		}

		out.writeStringArray(keys);
		out.writeTypedArray(values, 0);
	}
}
