/*
 * Emits the Long values that LoginRepository.fetchFollowedIds returns for the user id set with
 * setUserId, which must be called before createObservable reads it.
 */
package app.login.usecase

import app.login2.LoginRepository
import app.presenter2.RxPresenter
import javax.inject.Inject
import rx.Observable

class GetUserByIdUseCase : RxPresenter<Long>() {

    @Inject
    lateinit var mRepository: LoginRepository

    private var userId : Long = 0

    override fun createObservable(): Observable<Long> {
        return mRepository.fetchFollowedIds(userId)
    }

    fun setUserId(userId:Long):GetUserByIdUseCase{
        this.userId = userId
        return  this
    }
}
