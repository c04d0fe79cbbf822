package app.text;

public abstract interface Callback
{
	public abstract void onData(byte[] data);

	public abstract void onChunk(byte[] chunk);

	public abstract void onError(int code, String message);
}
