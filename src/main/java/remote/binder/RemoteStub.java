package remote.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A customized remote stub.
 *
 */
public class RemoteStub extends Binder implements IInterface
{
	/**
	 * Creates and attaches the interface.
	 * 
	 * @param descriptor the interface name to be declared
	 */
	protected RemoteStub(String descriptor)
	{
		// Registers this object under the descriptor, so a same-process queryLocalInterface for
		// that descriptor returns it directly.
		attachInterface(this, descriptor);
	}

	/**
	 * Handles a transaction.
	 * <p>
	 * Invoked for every transaction code, except codes greater than 0xFFFFFF that the base binder has
	 * already handled.
	 * <p>
	 * The default implementation returns {@code false} without handling any transaction.
	 * 
	 * @param code the transaction code sent by the remote client
	 * @param data the parcel from the remote client
	 * @param reply the reply parcel to the remote client
	 * @param flags the extra flags
	 * @return {@code true} if the transaction is handled, or {@code false} otherwise
	 * @see #onTransact(int, Parcel, Parcel, int)
	 */
	protected boolean handleTransact(int code, Parcel data, Parcel reply, int flags)
	{
		return false;
	}

	@Override
	public final IBinder asBinder()
	{
		return this;
	}

	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		// Codes above 0xFFFFFF are the base binder's system transactions, which carry no interface
		// token and so skip the descriptor check.
		if (code > 0xFFFFFF)
		{
			// A system code that the base binder does not handle still reaches handleTransact.
			if (super.onTransact(code, data, reply, flags))
			{
				return true;
			}
		}
		else
		{
			// Throws SecurityException when the token does not match, and consumes the token so
			// handleTransact reads only the payload.
			data.enforceInterface(getInterfaceDescriptor());
		}

		return handleTransact(code, data, reply, flags);
	}
}
