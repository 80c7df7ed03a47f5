package app.cache

/**
 * The local cache repository bound in the app module (CacheRepositoryImpl behind it). Its users
 * call no members on it, so it declares none.
 */
interface CacheRepository
