/*
 * Stand-in for the phone's SMS service. The host's own "sms:" connection opens nothing, so this
 * plugs into MicroEmulator (its --impl option) for the "sms:" scheme. Each message sent is
 * written as one line, "number<TAB>text", to the file named by the system property sms.outbox
 * (default: sms-outbox.txt in the working folder).
 */
package sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public final class SmsServiceStandIn extends ConnectorAdapter implements ImplementationInitialization
{
	public void registerImplementation(Map parameters)
	{
		ImplFactory.registerGCF("sms", this);
	}

	public void notifyMIDletStart()
	{
	}

	public void notifyMIDletDestroyed()
	{
	}

	public Connection open(String name, int mode, boolean timeouts) throws IOException
	{
		return new Outbox(name);
	}

	/** A connection to one number ("sms://+123"); it can only send text. */
	static final class Outbox implements MessageConnection
	{
		private final String address;

		Outbox(String address)
		{
			this.address = address;
		}

		public Message newMessage(String type)
		{
			return newMessage(type, address);
		}

		public Message newMessage(String type, String to)
		{
			if (!TEXT_MESSAGE.equals(type))
			{
				throw new IllegalArgumentException("only text messages: " + type);
			}
			return new Text(to);
		}

		public int numberOfSegments(Message message)
		{
			return 1;
		}

		public Message receive() throws IOException
		{
			throw new IOException("this SMS service only sends");
		}

		public void setMessageListener(MessageListener listener) throws IOException
		{
			throw new IOException("this SMS service only sends");
		}

		public synchronized void send(Message message) throws IOException
		{
			if (message == null)
			{
				throw new NullPointerException("no message");
			}
			String number = message.getAddress();
			if (number.startsWith("sms://"))
			{
				number = number.substring("sms://".length());
			}
			String text = ((TextMessage) message).getPayloadText();
			Writer out = new OutputStreamWriter(new FileOutputStream(System.getProperty("sms.outbox", "sms-outbox.txt"), true), "UTF-8");
			try
			{
				out.write(number + "\t" + text + "\n");
			}
			finally
			{
				out.close();
			}
		}

		public void close()
		{
		}
	}

	static final class Text implements TextMessage
	{
		private String address;
		private String text;

		Text(String address)
		{
			this.address = address;
		}

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}

		public Date getTimestamp()
		{
			return null;
		}

		public String getPayloadText()
		{
			return text;
		}

		public void setPayloadText(String text)
		{
			this.text = text;
		}
	}
}
