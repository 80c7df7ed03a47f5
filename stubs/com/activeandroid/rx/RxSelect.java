/*
 * Stand-in for the ActiveAndroid fork's rx.RxSelect (not served by any registry; own code):
 * RxSelect.from(Type.class).where(...) gives RxJava 1 Observables that emit the query's result
 * when subscribed and again after each change to the table, until unsubscribed.
 * executeSingle() emits the first row (null when there is none).
 */
package com.activeandroid.rx;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Emitter;
import rx.Observable;

public final class RxSelect {
    private RxSelect() {
    }

    public static <T extends Model> RxFrom<T> from(Class<T> type) {
        return new RxFrom<>(type);
    }

    public static final class RxFrom<T extends Model> {
        private final Class<T> type;
        private final From<T> from;

        RxFrom(Class<T> type) {
            this.type = type;
            this.from = new Select().from(type);
        }

        public RxFrom<T> where(String clause) {
            from.where(clause);
            return this;
        }

        public RxFrom<T> where(String clause, Object... args) {
            from.where(clause, args);
            return this;
        }

        public <R extends T> Observable<List<R>> execute() {
            return observe(() -> from.<R>execute());
        }

        public Observable<T> executeSingle() {
            return observe(() -> from.<T>executeSingle());
        }

        private <V> Observable<V> observe(Callable<V> query) {
            return Observable.create(emitter -> {
                String table = Cache.tableInfo(type).name;
                Runnable listener = () -> emit(emitter, query);
                Cache.addTableListener(table, listener);
                emitter.setCancellation(() -> Cache.removeTableListener(table, listener));
                emit(emitter, query);
            }, Emitter.BackpressureMode.LATEST);
        }

        private static <V> void emit(Emitter<V> emitter, Callable<V> query) {
            try {
                emitter.onNext(query.call());
            } catch (Exception e) {
                emitter.onError(e);
            }
        }
    }
}
