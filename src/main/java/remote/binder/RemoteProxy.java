package remote.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The customized remote proxy.
 *
 */
public class RemoteProxy implements IInterface
{
	/**
	 * Both fields are fixed at construction; every request and asBinder use this one binder and
	 * descriptor.
	 */
	private final IBinder binder;

	private final String descriptor;

	/**
	 * Creates a remote proxy.
	 * 
	 * @param binder the binder
	 * @param descriptor the descriptor
	 */
	protected RemoteProxy(IBinder binder, String descriptor)
	{
		this.binder = binder;
		this.descriptor = descriptor;
	}

	/**
	 * Transacts.
	 * 
	 * @param code the transaction code to be sent to the binder
	 * @param parcel the parcel to be sent to the binder. The caller shall not recycle the data
	 * @return the parcel from the binder. The caller shall recycle the parcel
	 * @throws RemoteException if any error occurs
	 */
	protected final Parcel transact(int code, Parcel parcel) throws RemoteException
	{
		// The reply belongs to the caller only when this method returns normally.
		Parcel reply = Parcel.obtain();

		try
		{
			binder.transact(code, parcel, reply, 0);
			// Rethrows an exception that the remote side wrote into the reply, so a reply with a
			// remote error never reaches the caller.
			reply.readException();
		}
		catch (RuntimeException | RemoteException exception)
		{
			// Recycled here because the caller never receives this reply once an exception
			// propagates.
			reply.recycle();
			throw exception;
		}
		finally
		{
			// The request parcel is recycled on every path, which is why callers must not recycle
			// it themselves.
			parcel.recycle();
		}

		return reply;
	}

	@Override
	public final IBinder asBinder()
	{
		return binder;
	}

	/**
	 * Creates a parcel with a request interface token.
	 * 
	 * @return a new parcel
	 */
	protected final Parcel newRequestParcel()
	{
		Parcel parcel = Parcel.obtain();
		// The stub checks this token with enforceInterface, so it must be written before any
		// payload.
		parcel.writeInterfaceToken(descriptor);
		return parcel;
	}
}
