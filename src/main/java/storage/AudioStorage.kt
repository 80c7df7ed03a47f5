package storage

/**
 * The on-device audio store handed to the local sources (AudioLocalSource.AudioLocalSourceImpl,
 * CacheRepositoryImpl). Its users call no members on it, so it declares none; there is one store.
 */
object AudioStorage
