/*
 * Pairs one received frame with the consumer that handles it, so the pair can be queued and run
 * later; run hands the frame to the consumer and logs any exception instead of throwing it.
 */
package com.nordeRio.knxnetIp.comms;

import com.nordeRio.knxnetIp.comms.frames.KnxIpFrame;
import com.nordeRio.knxnetIp.util.Queuable;

import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReceivedFrame implements Runnable, Queuable
{
	//region Constructors

	public ReceivedFrame(final KnxIpFrame frame, final Consumer<KnxIpFrame> frameConsumer, final String queueName)
	{
		this.frame = frame;
		this.frameConsumer = frameConsumer;
		this.queueName = queueName;
		// Set at construction, so the enqueue time is when this wrapper was created.
		this.enqueueTime = System.currentTimeMillis();
	}

	//endregion Constructors

	//region Queuable interface
	@Override
	public long getEnqueueTime()
	{
		return this.enqueueTime;
	}
	//endregion Queuable interface

	@Override
	public void run()
	{
		if (this.frame != null)
		{
			try
			{
				frameConsumer.accept(this.frame);
			}
			catch (final Exception ex)
			{
				// Caught so a failing consumer never propagates out of run.
				log.log(Level.SEVERE, "An exception occurred while consuming a received frame.", ex);
			}
		}
		else
		{
			// A null frame skips the consumer; the queue name identifies its source.
			log.info("frame == NULL in ReceivedFrame, queueName = " + queueName);
		}
	}

	private static final Logger log = BConnection.log;
	private final Consumer<KnxIpFrame> frameConsumer;
	private final KnxIpFrame frame;
	private final String queueName;
	private final long enqueueTime;
}
