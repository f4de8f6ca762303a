/*
 * Progress of the server-list request, as posted by ServerViewModel.
 */
package app.state;

public enum LoadState {
    Error,
    Loading,
    Success
}
