package cn.garmevio.holder;

/**
 * Holds a callback and hands it values on the main thread.
 */
public interface IMessageHolder<T>
{
	interface Callback<T>
	{
		void OnHandlerRun(T obj);
	}

	void SetObj(Callback<T> obj);

	Callback<T> GetObj();

	void PostMsg(T obj);
}
