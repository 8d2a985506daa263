package com.zalrivo.webupdate;

class WebUpdateClosure3 implements Runnable
{

	private final WebUpdate webUpdate;

	WebUpdateClosure3( WebUpdate update )
	{
		webUpdate = update;
	}

	public void run()
	{
		WebUpdate.access$000().validate();

	}
}
