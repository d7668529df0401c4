/*
 * Takes a request's reply.
 */
package app.reply;

public interface ReplyConsumer {
    void accept(Object reply);
}
