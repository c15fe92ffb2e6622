/*
 * Keeps a single int in record 1 of the RMS store "Rms54". The constructor opens or creates the
 * store, writes 1 when it holds no records, then reads record 1 into GameCanvas.soundOn. saveValue
 * encodes an int as four bytes, adding the record when the store is empty and overwriting record 1
 * otherwise.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class SaveStore
{
	private RecordStore store;

	public SaveStore()
	{
		try
		{
			store = RecordStore.openRecordStore("Rms54", true);


			if(store.getNumRecords() == 0)
			{
				// RMS numbers the first added record 1, so this seeds the record that getRecord(1)
				// and setRecord(1) rely on.
				saveValue(1);
			}
		}
		catch(Exception ex)
		{
			System.out.println(ex);
		}

		try
		{
			RecordEnumeration enumeration = store.enumerateRecords(null, null, true);

			if(enumeration.numRecords() <= 0)
			{
				enumeration.destroy();
				return;
			}


			// Read the saved value from the first record
			ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(1));
			DataInputStream dais = new DataInputStream(bais);
			GameCanvas.soundOn = dais.readInt();
			enumeration.destroy();
		}
		catch(RecordStoreException rse)
		{
			System.out.println(rse);
			rse.printStackTrace();
		}
		catch(EOFException eof)
		{
			System.out.println("line no 272"+eof);
			eof.printStackTrace();
		}
		catch(IOException ioe)
		{
			System.out.println(ioe);
			ioe.printStackTrace();
		}
	}

	final void saveValue(int value)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		byte data[];

		try
		{
			// writeInt emits four big-endian bytes, matching the readInt used when loading.
			dos.writeInt(value);
			data = baos.toByteArray();

			if(store.getNumRecords() == 0)
			{
				store.addRecord(data, 0, data.length);
			}
			else
			{
				// Write data to RMS.
				store.setRecord(1, data, 0, data.length);
			}
		}
		catch (IOException ex)
		{
			System.out.println(ex);
			ex.printStackTrace();
		}
		catch (RecordStoreException ex)
		{
			System.out.println(ex);
			ex.printStackTrace();
		}

	}
}
