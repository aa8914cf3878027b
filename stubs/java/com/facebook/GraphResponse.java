// Stand-in for the Facebook SDK's GraphResponse (the SDK is not here): the answer of a Graph request, a type alone.
package com.facebook;

public class GraphResponse
{
}
