package com.lanmezo.extras.ar;

import androidx.annotation.Keep;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;

import d.e.b.a.e.q.d_2;
import d.g.a.b0;
import d.g.a.e0;
import d.g.a.r;
import d.g.a.w;

import java.io.IOException;
import java.util.List;

@Keep
public class NodeJsonAdapter extends r<Node> {

  private static final e0 MOSHI;
  private static final r<List<? extends Node>> JSON_ADAPTER;

  static {
    e0.a builder = new e0.a();
    // This adapter is registered for Node so the list adapter built below uses it for each
    // element.
    builder.b(Node.class, new NodeJsonAdapter());
    MOSHI = new e0(builder);
    JSON_ADAPTER = MOSHI.b(d_2.f(List.class, Node.class));
  }

  public static r<List<? extends Node>> get() {
    return JSON_ADAPTER;
  }




  @Override
  public Node fromJson(w reader) {
    // Nodes can only be written. Reading a Node always throws.
    throw new UnsupportedOperationException();
  }

  @Override
  public void toJson(b0 w, Node v) throws IOException {
    // A null node takes a single writer call and never reaches getWorldPosition.
    if (v == null) {
      w.s();
      return;
    }
    // Only the world position is written, as fields x, y and z.
    Vector3 worldPos = v.getWorldPosition();
    w.e();
    w.p("x");
    w.F(worldPos.x);
    w.p("y");
    w.F(worldPos.y);
    w.p("z");
    w.F(worldPos.z);
    w.h();
  }
}
