package app.bytes;

/**
 * The time limit of a Source or Sink. This one sets none.
 */
public class Timeout
{
}
