package obbeZa;

import javax.microedition.rms.RecordStore;

/**
 * The "don't show this note again" flag, kept in the "NoteSettings" record store: the note is
 * hidden once the store holds a record.
 */
public final class NoteSettings
{
	private RecordStore store;

	NoteSettings()
	{
		try
		{
			store = RecordStore.openRecordStore("NoteSettings", true);
		}
		catch (Exception e)
		{
			System.out.println("Exception in NoteSettings = " + e);
		}
	}

	boolean isNoteHidden()
	{
		try
		{
			return store.getNumRecords() > 0;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public void saveNoteHidden()
	{
		try
		{
			if (store.getNumRecords() == 0)
			{
				store.addRecord(new byte[] { 1 }, 0, 1);
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception in saveNoteHidden = " + e);
		}
	}

	public void close()
	{
		try
		{
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("Exception in NoteSettings close = " + e);
		}
	}
}
