/*
 * A Request whose forwardTo passes this request's result or failure on to another AsyncResult;
 * waitFor blocks through await(0).
 */
package app.core;

public class AsyncResult extends Request
{
	public void forwardTo(final AsyncResult target)
	{
		addCallback(new Callback()
		{
			public void notifySucceeded(Request request, Object data)
			{
				target.complete(data);
			}

			public void notifyFailed(Request request, Exception exception)
			{
				target.fail(exception);
			}
		});
	}

	public Object waitFor() throws InterruptedException
	{
		return await(0);
	}
}
