/**
 * Three load states, declared in the order STARTED, FINISHED, CLOSED.
 */
enum LoadState {

	STARTED, FINISHED, CLOSED

}
