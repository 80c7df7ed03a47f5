package playback

import either.Either

/** The achievements the user has unlocked, as the device keeps them. */
class GetAchievementsUseCase(private val persister: SoundStreamPersister) {

    operator fun invoke(): Either<Throwable, Set<String>> =
        try {
            Either.Success(persister.achievements())
        } catch (e: ClassCastException) {
            Either.Error(e)
        }
}
