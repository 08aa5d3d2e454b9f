// Stand-in for androidx.paging:paging-rxjava2's RxPagedListBuilder (not served), built on paging-common's PagedList.Builder.
package androidx.paging

import androidx.arch.core.executor.ArchTaskExecutor
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

/**
 * Turns a [DataSource.Factory] into a stream of [PagedList]s.
 *
 * Each subscription asks the factory for a data source and builds its first list on the fetch
 * executor (the IO executor), where the data source's initial load runs. Whenever that data source
 * is invalidated, a new one is created and a new list is emitted. Later page loads run on the IO
 * executor, and each list reports its changes on the main thread; lists are also delivered on the
 * main thread.
 */
class RxPagedListBuilder<Key, Value>(
    private val dataSourceFactory: DataSource.Factory<Key, Value>,
    private val config: PagedList.Config
) {

    private val fetchExecutor: Executor = ArchTaskExecutor.getIOThreadExecutor()
    private val notifyExecutor: Executor = ArchTaskExecutor.getMainThreadExecutor()

    /**
     * The lists as a [Flowable]; [backpressureStrategy] applies when lists come faster than the
     * subscriber takes them.
     */
    fun buildFlowable(backpressureStrategy: BackpressureStrategy): Flowable<PagedList<Value>> {
        return Flowable.create(PagedListOnSubscribe(), backpressureStrategy)
            .subscribeOn(Schedulers.from(fetchExecutor))
            .observeOn(Schedulers.from(notifyExecutor))
    }

    /**
     * One per subscriber: holds the current data source and emits a new list each time it is
     * invalidated, until the subscriber cancels.
     */
    private inner class PagedListOnSubscribe : FlowableOnSubscribe<PagedList<Value>>,
        DataSource.InvalidatedCallback {

        private lateinit var emitter: FlowableEmitter<PagedList<Value>>
        private var dataSource: DataSource<Key, Value>? = null

        override fun subscribe(emitter: FlowableEmitter<PagedList<Value>>) {
            this.emitter = emitter.serialize()
            emitter.setCancellable { dataSource?.removeInvalidatedCallback(this) }
            this.emitter.onNext(createPagedList())
        }

        override fun onInvalidated() {
            if (!emitter.isCancelled) {
                fetchExecutor.execute { emitter.onNext(createPagedList()) }
            }
        }

        /**
         * Replaces the data source with a fresh one from the factory and builds its list; the
         * initial load runs here, on the calling (fetch) thread.
         */
        @Synchronized
        private fun createPagedList(): PagedList<Value> {
            dataSource?.removeInvalidatedCallback(this)
            val newDataSource = dataSourceFactory.create()
            newDataSource.addInvalidatedCallback(this)
            dataSource = newDataSource
            return PagedList.Builder(newDataSource, config)
                .setFetchExecutor(fetchExecutor)
                .setNotifyExecutor(notifyExecutor)
                .build()
        }
    }
}
