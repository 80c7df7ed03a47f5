/*
 * RxJava 1 Subscriber that forwards every callback, including onStart and setProducer, to a
 * Buffer. createBuffered builds the Buffer with the given maximum size and adds it to the
 * subject's subscriptions, so unsubscribing the subject also unsubscribes the buffer.
 */
package app.subject;

import buffer.Buffer;
import buffer.DelegateObserver;

import rx.Producer;
import rx.Subscriber;

/**
 * Subscriber that forwards every callback to the wrapped {@link Buffer}.
 */

public class BufferedSubject<T> extends Subscriber<T> implements DelegateObserver<T> {
	private final Buffer<T> delegate;

	public BufferedSubject(Buffer<T> delegate) {
		this.delegate = delegate;
	}

	public static <T> BufferedSubject<T> createBuffered(long maxBufferSize) {
		Buffer<T> buffer = new Buffer<>(maxBufferSize);
		BufferedSubject<T> subject = new BufferedSubject<>(buffer);
		subject.add(buffer);
		return subject;
	}

	@Override
	public void onCompleted() {
		delegate.onCompleted();
	}

	@Override
	public void onError(Throwable e) {
		delegate.onError(e);
	}

	@Override
	public void onNext(T t) {
		delegate.onNext(t);
	}

	@Override
	public void onStart() {
		delegate.onStart();
	}

	@Override
	public void setProducer(Producer producer) {
		delegate.setProducer(producer);
	}

	@Override
	public String toString() {
		return delegate.toString();
	}
}
