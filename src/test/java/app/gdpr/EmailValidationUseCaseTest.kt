package app.gdpr

import com.galtetro.app.core.exception.Failure
import either.Either
import injection.ResultFetcher
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Password recovery (login screens): only a well-formed email reaches the server. */
@RunWith(RobolectricTestRunner::class)
class EmailValidationUseCaseTest {
    private val asked = mutableListOf<String>()
    private val cloud = object : ResultFetcher {
        override suspend fun fetch(input: String): Either<Failure, Unit> {
            asked += input
            return if (input.startsWith("known")) Either.Success(Unit) else Either.Error(Failure.Unauthorized)
        }
    }
    private val useCase = EmailValidationUseCase(cloud)

    @Test
    fun malformedEmailsFailWithoutAServerCall() = runBlocking {
        // Recover password (job), error path: a malformed e-mail fails before any server call.
        assertEquals(Either.Error(Failure.InvalidEmail), useCase.checkEmail(""))
        assertEquals(Either.Error(Failure.InvalidEmail), useCase.checkEmail("not-an-email"))
        assertTrue(asked.isEmpty())
    }

    @Test
    fun aWellFormedEmailGetsTheServersAnswer() = runBlocking {
        // Recover password (job): a well-formed e-mail gets the server's answer.
        assertTrue(useCase.checkEmail("known@example.com") is Either.Success)
        assertEquals(Either.Error(Failure.Unauthorized), useCase.checkEmail("other@example.com"))
        assertEquals(listOf("known@example.com", "other@example.com"), asked)
    }
}
