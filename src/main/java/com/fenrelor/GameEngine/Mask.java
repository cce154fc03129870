package com.fenrelor.GameEngine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Collision shape of one entity. A polygon is stored twice in parts: the MaskPolygon itself and
 * each of its MaskSurface edges, so queries can match whole areas or single edges.
 */
public class Mask {
	protected List<MaskPart> parts = new ArrayList<MaskPart>();
	private MaskPolygon polygonOutline = null; // Usado quando a máscara é um polygon oco.
	/** Retângulo que sinaliza os limites dos pontos da máscara, usado para otimização de performance. */
	private Rectangle boundingRectangle = new Rectangle();
	
	/** Entidade que possui esta máscara. */
	private Entity masterEntity = null;
	
	/** Escala da máscara. */
	private float scale = 1f;
	
	/** Rotação da máscara, em graus. */
	private float rotation = 0;
	
	/** Determina se esse é um polygon oco. */
	private boolean isOutline = false;
	
	/** Determina se esta mascara esta sem nenhuma parte. */
	private boolean empty = false;
	
	/**
	 * Class handed to every MaskPolygon built here; setSurfaceClass only affects polygons added
	 * after the call.
	 */
	private Class surfaceClass = MaskSurface.class; 


	/** Construtor de uma máscara vazia. */
	public Mask(final Entity masterEntity) {
		this.masterEntity = masterEntity;
		// With no parts the bounding rectangle comes out as (0,0,0,0).
		boundingRectangle = calculateBoundingRectangle();
		this.setEmpty(true);
	}
	
	/** Construtor para máscaras retangulares.
	 * @param masterEntity Dono da máscara.
	 * @param width Largura da máscara.
	 * @param height Altura da máscara.*/
	public Mask(final Entity masterEntity, final float width, final float height) {
		this.masterEntity = masterEntity;
		
		// Vertices go counter-clockwise from the origin when y grows upward; a 10x5 mask gives
		// (0,0),(10,0),(10,5),(0,5).
		final float[] points = new float[] { 0, 0, width, 0, width, height, 0, height };
		final MaskPolygon maskPolygon = new MaskPolygon(points, masterEntity, this.surfaceClass);
		parts.add(maskPolygon);
		// The polygon must be added before its edges; getBasePointsOfPolygons relies on finding
		// MaskPolygon entries, not the edges.
		parts.addAll(maskPolygon.getParts()); // Adiciona cada parte do polígono criado diretamente a lista de partes também.
		
		boundingRectangle = calculateBoundingRectangle();
	}
	
	/** Construtor retângular da máscara.
	 * @param masterEntity Dono da máscara.
	 * @param position Canto superior esquerdo do retângulo.
	 * @param dimensions Largura e altura do retângulo. */
	public Mask(final Entity masterEntity, final Vector2 position, final Vector2 dimensions) {
		this.masterEntity = masterEntity;
		
		final float[] points = new float[] { position.x, position.y, position.x + dimensions.x, position.y, position.x + dimensions.x, position.y + dimensions.y, position.x, position.y + dimensions.y };
		final MaskPolygon maskPolygon = new MaskPolygon(points, masterEntity, this.surfaceClass);
		parts.add(maskPolygon);
		parts.addAll(maskPolygon.getParts()); // Adiciona cada parte do polígono criado diretamente a lista de partes também.
		
		boundingRectangle = calculateBoundingRectangle();
	}
	
	/** Construtor para máscaras circulares.
	 * @param masterEntity Dono da máscara.
	 * @param center Centro do círculo.
	 * @param radius Raio do círculo.*/
	public Mask(final Entity masterEntity, final Vector2 center, final float radius) {
		this.masterEntity = masterEntity;
		
		// Circle centre is relative to the owner's position, not world space.
		this.parts.add(new MaskCircle(center.x, center.y, radius, masterEntity));
		
		boundingRectangle = calculateBoundingRectangle();
	}
	
	/** Constrói uma nova máscara a partir de um polygon.
	 * @param masterEntity Dono da máscara.
	 * @param polygonPoints Pontos do polígono. */
	public Mask(final Entity masterEntity, final List<Vector2> polygonPoints) {
		this.masterEntity = masterEntity;
		
		// Points are flattened to x,y pairs; three points give a six-slot array. An empty list
		// yields an empty array.
		final float[] vertices = new float[polygonPoints.size() * 2];
		for (int cVertices = 0; cVertices < vertices.length; cVertices += 2) {
			vertices[cVertices] = polygonPoints.get(cVertices/2).x;
			vertices[cVertices + 1] = polygonPoints.get(cVertices/2).y;
		}
		
		final MaskPolygon maskPolygon = new MaskPolygon(vertices, masterEntity, this.surfaceClass);
		parts.add(maskPolygon);
		parts.addAll(maskPolygon.getParts()); // Adiciona cada parte do polígono criado diretamente a lista de partes também.
		
		boundingRectangle = calculateBoundingRectangle();
	}
	
	/** Constrói uma nova máscara a partir de um polygon.
	 * @param masterEntity Dono da máscara.
	 * @param polygonPoints Pontos do polígono. 
	 * @param isOutline Define se existe preenchimento do polígono ou não. */
	public Mask(final Entity masterEntity, final List<Vector2> polygonPoints, final boolean isOutline) {
		this.masterEntity = masterEntity;
		
		float[] vertices = new float[ polygonPoints.size() * 2];
		for (int cVertices = 0; cVertices < vertices.length; cVertices += 2) {
			vertices[cVertices] = polygonPoints.get(cVertices/2).x;
			vertices[cVertices + 1] = polygonPoints.get(cVertices/2).y;
		}
		
		final MaskPolygon maskPolygon = new MaskPolygon(vertices, masterEntity, this.surfaceClass);
		// In outline mode only edges are kept, never the filled polygon, so point and part
		// collisions only hit the border.
		this.parts.addAll(maskPolygon.getParts()); // Adiciona cada parte do polígono aberto criado diretamente a lista de partes também.
		if (!isOutline) { // Se o polígono não for aberto adiciona ele mesmo como um polígono também.
			this.parts.add(maskPolygon);
		} else {
			this.polygonOutline = maskPolygon;
			// Drops the closing edge (last point back to first), leaving an open chain. With fewer
			// than one edge this throws.
			parts.remove(parts.size() - 1); // Remove a última superfície adicionada.
		} this.isOutline = isOutline;
		
		boundingRectangle = calculateBoundingRectangle();
	}
	
	/** Adiciona mais um polygon à máscara atual. */
	public void addPolygon(final List<Vector2> polygonPoints) {
		float[] vertices = new float[polygonPoints.size() * 2];
		for (int cVertices = 0; cVertices < vertices.length; cVertices += 2) {
			vertices[cVertices] = polygonPoints.get(cVertices/2).x;
			vertices[cVertices + 1] = polygonPoints.get(cVertices/2).y;
		}
		
		final MaskPolygon maskPolygon = new MaskPolygon(vertices, masterEntity, this.surfaceClass);
		parts.add(maskPolygon);
		parts.addAll(maskPolygon.getParts()); // Adiciona cada parte do polígono criado diretamente a lista de partes também.
		
		boundingRectangle = calculateBoundingRectangle();
		// Every add method notifies the owner before marking the mask non-empty; the owner must
		// not be null here.
		this.masterEntity.maskChanged(); // Informa a entidade que sua máscara mudou.
		
		this.setEmpty(false);
	}
	
	/** Adiciona mais um circulo à máscara atual. */
	public void addCircle(Vector2 center, float radius) {
		this.parts.add(new MaskCircle(center.x, center.y, radius, this.masterEntity));
		
		boundingRectangle = calculateBoundingRectangle();
		this.masterEntity.maskChanged(); // Informa a entidade que sua máscara mudou.
		
		this.setEmpty(false);
	}
	
	/** Adiciona mais um polygon à máscara atual, com atributos extras para as superfícies. */
	public void addPolygonWithExtraAttributes(final List<Vector2> polygonPoints, final List<List<Object>> extraAttributes) {
		float[] vertices = new float[polygonPoints.size() * 2];
		for (int cVertices = 0; cVertices < vertices.length; cVertices += 2) {
			vertices[cVertices] = polygonPoints.get(cVertices/2).x;
			vertices[cVertices + 1] = polygonPoints.get(cVertices/2).y;
		}
		
		final MaskPolygon maskPolygon = new MaskPolygon(vertices, this.masterEntity, this.surfaceClass, extraAttributes);
		parts.add(maskPolygon);
		parts.addAll(maskPolygon.getParts()); // Adiciona cada parte do polígono criado diretamente a lista de partes também.
		
		boundingRectangle = calculateBoundingRectangle();
		this.masterEntity.maskChanged(); // Informa a entidade que sua máscara mudou.
		
		this.setEmpty(false);
	}
	
	/** Adiciona mais um polygon à máscara atual, com surfaceTypes diferentes por lado.
	 * @param polygonPoints Lista de pontos do polígono.
	 * @param surfaceTypes Lista de inteiros que definem qual o tipo de superfície de cada lado do polígono. */
	public void addPolygon(final List<Vector2> polygonPoints, final List<Integer> surfaceTypes) {
		float[] vertices = new float[ polygonPoints.size() * 2 ];
		for (int cVertices = 0; cVertices < vertices.length; cVertices += 2) {
			vertices[cVertices] = polygonPoints.get(cVertices/2).x;
			vertices[cVertices + 1] = polygonPoints.get(cVertices/2).y;
		}
		
		final MaskPolygon maskPolygon = new MaskPolygon(vertices, this.masterEntity, surfaceTypes, this.surfaceClass);
		parts.add(maskPolygon);
		parts.addAll(maskPolygon.getParts()); // Adiciona cada parte do polígono criado diretamente a lista de partes também.
		
		boundingRectangle = calculateBoundingRectangle();
		this.masterEntity.maskChanged(); // Informa a entidade que sua máscara mudou.
		this.setEmpty(false);
	}
	
	/** Adiciona mais um polygon à máscara atual.
	 * @param polygonPoints Lista de pontos do polígono.
	 * @param surfaceType Tipo que será colocado em todos os lados do polígono. */
	public void addPolygon(final List<Vector2> polygonPoints, final int surfaceType) {
		float[] vertices = new float[polygonPoints.size() * 2];
		for (int cVertices = 0; cVertices < vertices.length; cVertices += 2) {
			vertices[cVertices] = polygonPoints.get(cVertices/2).x;
			vertices[cVertices + 1] = polygonPoints.get(cVertices/2).y;
		}
		
		final MaskPolygon maskPolygon = new MaskPolygon(vertices, this.masterEntity, surfaceType, this.surfaceClass);
		parts.add(maskPolygon);
		parts.addAll(maskPolygon.getParts()); // Adiciona cada parte do polígono criado diretamente a lista de partes também.
		
		boundingRectangle = calculateBoundingRectangle();
		this.masterEntity.maskChanged(); // Informa a entidade que sua máscara mudou.
		
		this.setEmpty(false);
	}
	
	/** Adiciona mais um retângulo à máscara atual.
	 * @param x A posição x do canto do retângulo com o menor valor em x.
	 * @param y A posição y do canto do retângulo com o menor valor em y.
	 * @param rectangleWidth Largura do retângulo.
	 * @param rectangleHeight Altura do retângulo. 
	 * @param surfaceType Tipo que será colocado em todos os 4 lados do polígono. */
	public void addRectangle(final float x, final float y, final float rectangleWidth, final float rectangleHeight, final int surfaceType) {
		final float[] vertices = new float[] { x, y, x + rectangleWidth, y, x + rectangleWidth, y + rectangleHeight, x, y + rectangleHeight };
		
		final MaskPolygon maskPolygon = new MaskPolygon(vertices, this.masterEntity, surfaceType, this.surfaceClass);
		parts.add(maskPolygon);
		parts.addAll(maskPolygon.getParts()); // Adiciona cada parte do polígono criado diretamente a lista de partes também.
		
		boundingRectangle = calculateBoundingRectangle();
		this.masterEntity.maskChanged(); // Informa a entidade que sua máscara mudou.
	
		this.setEmpty(false);
	}
	
	/** Adiciona mais um circulo à máscara atual. */
	public void addCircle(Vector2 center, float radius, int surfaceType) {
		this.parts.add(new MaskCircle(center.x, center.y, radius, this.masterEntity));
		// The circle was just appended, so the last index is that circle.
		this.parts.get(this.parts.size() - 1).setSurfaceType(surfaceType);
		
		boundingRectangle = calculateBoundingRectangle();
		this.masterEntity.maskChanged(); // Informa a entidade que sua máscara mudou.
		
		this.setEmpty(false);
	}

	/** Retorna uma cópia da lista de partes da máscara, para evitar modificações diretas na lista. */
	public List<MaskPart> getMaskParts() {
		// Shallow copy: the list is new, the MaskPart objects are shared.
		return new ArrayList<MaskPart>(parts);
	}
	
	/** Pega os pontos base das partes da máscara, referentes ao polígono original. Útil para classes que visualizam ou editam máscaras. 
	 * @return Lista de listas, cada lista interna possui os pontos de um polígono da máscara.*/
	public List<List<Vector2>> getBasePointsOfPolygons() {
		final List<List<Vector2>> returnList = new ArrayList<>();
		
		// Each inner list has one point per edge, taken from each edge's first base point, which
		// rebuilds the polygon's vertex order.
		if (!this.isOutline) {
			for (int cParts = 0; cParts < this.parts.size(); cParts++) {
				if (this.parts.get(cParts) instanceof MaskPolygon) {
					final List<MaskSurface> surfaceParts = ((MaskPolygon)this.parts.get(cParts)).getParts();
					final List<Vector2> pointList = new ArrayList<>();
					for (int cParts2 = 0; cParts2 < surfaceParts.size(); cParts2++) {
						pointList.add(new Vector2(surfaceParts.get(cParts2).getBasePoint1()));
					} returnList.add(pointList);
				}
			} return returnList;
		} else {
			// In outline mode only the outline polygon is read, including its edges removed from
			// parts, so the dropped closing edge still gives its start point.
			final List<MaskSurface> surfaceParts = this.polygonOutline.getParts();
			final List<Vector2> pointList = new ArrayList<>();
			for (int cParts = 0; cParts < surfaceParts.size(); cParts++) {
				pointList.add(new Vector2(surfaceParts.get(cParts).getBasePoint1()));
			} returnList.add(pointList);
		} return returnList;
	}
	
	/** Pega os pontos atuais das partes da máscara, já transformados. Útil para classes que visualizam ou editam máscaras. 
	 * @return Lista de listas, cada lista interna possui os pontos de um polígono da máscara.*/
	public List<List<Vector2>> getPointsOfPolygons() {
		final List<List<Vector2>> returnList = new ArrayList<>();
		
		if (!this.isOutline) {
			for (int cParts = 0; cParts < this.parts.size(); cParts++) {
				if (this.parts.get(cParts) instanceof MaskPolygon) {
					final List<MaskSurface> surfaceParts = ((MaskPolygon)this.parts.get(cParts)).getParts();
					final List<Vector2> pointList = new ArrayList<>();
					for (int cParts2 = 0; cParts2 < surfaceParts.size(); cParts2++) {
						pointList.add(new Vector2(surfaceParts.get(cParts2).getPoint1()));
					} returnList.add(pointList);
				}
			} return returnList;
		} else {
			final List<MaskSurface> surfaceParts = this.polygonOutline.getParts();
			final List<Vector2> pointList = new ArrayList<>();
			for (int cParts = 0; cParts < surfaceParts.size(); cParts++) {
				pointList.add(new Vector2(surfaceParts.get(cParts).getPoint1()));
			} returnList.add(pointList);
		} return returnList;
	}
	
	/**
	 * Returns the polygons' own edge lists, not copies; changes made by callers reach the
	 * polygons.
	 */
	public List<List<MaskSurface>> getSurfacesOfPolygon() {
		final List<List<MaskSurface>> returnList = new ArrayList<>();
		
		if (!this.isOutline) {
			for (int i = 0; i < this.parts.size(); i++) {
				if (this.parts.get(i) instanceof MaskPolygon) {
					final List<MaskSurface> surfaceParts = ((MaskPolygon)this.parts.get(i)).getParts();
					returnList.add(surfaceParts);
				}
			} return returnList;
		} else {
			final List<MaskSurface> surfaceParts = this.polygonOutline.getParts();
			returnList.add(surfaceParts);
		} return returnList;
	}

	
	/** @return Retângulo que indica os limites da máscara, para otimizar a velocidade das colisões.*/
	public Rectangle getBoundingRectangle() {
		// Returns the shared internal rectangle; callers that keep it see later recalculations.
		return boundingRectangle;
	}
	
	/** Recalcula o retângulo que indica os limites da máscara, para otimização da velocidade das colisões.
	 * @return Retângulo com os limites da máscara.
	 */
	private Rectangle calculatedRectangle = new Rectangle(); // Melhora performance evitando a criação de muitos objetos aqui.
	/**
	 * Unions each circle's box and each edge's segment box. MaskPolygon entries add nothing
	 * themselves; their edges in parts cover them.
	 */
	private Rectangle calculateBoundingRectangle() {
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		
		// Vê quais são os pontos mais extremos possíveis.
		for (int currentParts = 0; currentParts < this.parts.size(); currentParts++) {
			float currMinX = Float.MAX_VALUE, currMinY = Float.MAX_VALUE;
			float currMaxX = -Float.MAX_VALUE, currMaxY = -Float.MAX_VALUE;
			
			if (this.parts.get(currentParts) instanceof MaskCircle) {
				final Circle circle = ((MaskCircle)this.parts.get(currentParts)).getCircle();
				currMinX = circle.x - circle.radius;
				currMinY = circle.y - circle.radius;
				currMaxX = circle.x + circle.radius;
				currMaxY = circle.y + circle.radius;
			} else if (this.parts.get(currentParts) instanceof MaskSurface) {
				final float point1X = ((MaskSurface)this.parts.get(currentParts)).getPoint1().x;
				final float point1Y = ((MaskSurface)this.parts.get(currentParts)).getPoint1().y;
				final float point2X = ((MaskSurface)this.parts.get(currentParts)).getPoint2().x;
				final float point2Y = ((MaskSurface)this.parts.get(currentParts)).getPoint2().y;
				
				currMinX = Math.min(point1X, point2X);
				currMinY = Math.min(point1Y, point2Y);
				currMaxX = Math.max(point1X, point2X);
				currMaxY = Math.max(point1Y, point2Y);
			}
			
			minX = Math.min(minX, currMinX);
			minY = Math.min(minY, currMinY);
			maxX = Math.max(maxX, currMaxX);
			maxY = Math.max(maxY, currMaxY);
		}
		
		// Sem partes que definam limites, usa zero.
		if (minX == Float.MAX_VALUE) minX = 0; if (maxX == -Float.MAX_VALUE) maxX = 0;
		if (minY == Float.MAX_VALUE) minY = 0; if (maxY == -Float.MAX_VALUE) maxY = 0;
		
		// Width and height are spans; edges from (1,2) to (4,6) give x=1, y=2, w=3, h=4.
		this.calculatedRectangle.set(minX, minY, maxX - minX, maxY - minY);
		
		// Always the same instance, so boundingRectangle aliases calculatedRectangle after the
		// first recalculation.
		return calculatedRectangle;
	}
	
	/** Usado para evitar criação de objetos desnecessários ao executar "collidingBoundaries". */
	Rectangle offsetRectangle = new Rectangle();
	/** Verifica se a máscara está colidindo com outra máscara de maneira ampla. Não e preciso.
	 * @param anotherMask Outra máscara para ser verificada se colide com esta de maneira ampla.
	 * @param testOffsetX A distância que será somada ao x do outro retângulo antes da verificação.
	 * @param testOffsetY A distância que será somada ao y do outro retângulo antes da verificação.
	 * @return True se colidiu e False se não colidiu. */
	private boolean collidingBoundaries(final Mask anotherMask, final float testOffsetX, final float testOffsetY) {
		// The offset applies to the other mask only, moving it to the tested spot.
		offsetRectangle.set(anotherMask.boundingRectangle);
		offsetRectangle.x += testOffsetX;
		offsetRectangle.y += testOffsetY;
		
		return this.boundingRectangle.overlaps(offsetRectangle);
	}
	
	// Verifica se o ponto, relativo à entidade, está dentro dos limites da máscara.
	private boolean collidingBoundaries(final Vector2 point) {
		// Point is world space; the box is relative to the owner, so the owner's position is
		// subtracted.
		return this.boundingRectangle.contains(point.cpy().sub(masterEntity.getPos(false)));
	}
	
	/** Desenha as partes da máscara na tela.
	 * @param renderer Render responsável por desenhar.
	 * @param color Cor a ser usada para desenhar a máscara.*/
	public void draw(final GameRenderer renderer, final Color color) {
		// SpriteBatch and ShapeRenderer cannot be active together; the batch is ended and
		// restarted around the outlines.
		renderer.getBatcher().end(); // Encerra o batcher antes de usar o shape renderer.
		renderer.getShapeRenderer().begin(ShapeRenderer.ShapeType.Line);
		for (int cParts = 0; cParts < this.parts.size(); cParts++) {
			parts.get(cParts).draw(renderer, color);
		} renderer.getShapeRenderer().end();
		renderer.getBatcher().begin();
	}
	

	/** Verifica se há colisão ou não, entre as duas máscaras. Pode-se usar os offsets para testar em um lugar onde a máscara não está, mas queremos colocá-la e verificar algo naquele novo local. 
	 * @param otherEntity Entidade cuja máscara será verificada se colidiu com esta.
	 * @param testOffsetX Offset de x para ser atribuida à outra máscara.
	 * @param testOffsetY Offset de y para ser atribuida à outra máscara. 
	 * @param checkRightAway Define se a colisão será checada por completo, parte a parte, ou apenas pelos limites. Útil quando apenas queremos saber se está colidindo com algo e não o que está exatamente colidindo.
	 * @param collisions Lista que será limpa e preenchida com as colisões encontradas.
	 * @return Lista de colisões entre esta máscara e a do outro.
	 */
	public List<Collision> getCollisions(final Entity otherEntity, final float testOffsetX, final float testOffsetY, final boolean checkRightAway, final List<Collision> collisions) {
		final Mask anotherMask = otherEntity.getMask(); // Pega a máscara do outro.
		// The caller's list is reused and emptied each call, so earlier results are lost.
		collisions.clear(); // Limpa a lista de colisões anteriores.
		
		// Verifica se há colisão nos limites dos retângulos de colisão, para ver se vale mais as checagens procurando colisões entre cada parte.
		if (collidingBoundaries(anotherMask, testOffsetX, testOffsetY)) {
			// Verifica contra cada parte da máscara atual dessa.
			if (checkRightAway) {
				// Every pair is tested, no early exit; n parts against m parts costs n*m checks.
				for (MaskPart part : this.parts) {
					for (MaskPart otherPart: anotherMask.parts) {
						if (part.collides(otherPart, testOffsetX, testOffsetY)) { 
							collisions.add(new Collision(part, otherPart));
						}
					}
				} return collisions;
			} else {
				// Broad result only: the collision records the two masks, not parts.
				collisions.add(new Collision(this, anotherMask));
			}
		} return collisions;
	}
	
	// Verifica se o ponto está colidindo com a máscara ou não.
	public boolean collidingWithPoint(final Vector2 point, final boolean checkPrecise) {
		// Verifica se está dentro dos limites da máscara.
		if (this.collidingBoundaries(point)) {
			if (checkPrecise) {
				// Verifica cada parte da máscara.
				if (!this.isOutline) {
					for (int cParts = 0; cParts < this.parts.size(); cParts++) {
						if ((this.parts.get(cParts)).collidesWithPoint(point)) {
							return true;
						}
					}
					return false;
				} else {
					for (int cParts = 0; cParts < this.parts.size(); cParts++) {
						// Outline masks test a radius-3 circle at the point against the edges,
						// since an open border has no inside.
						if ((this.parts.get(cParts)).collidesWithCircle(point, 3)) {
							return true;
						}
					} 
					return false;
				}
			} return true;
		} return false;
	}

	public Entity getMaster() {
		return masterEntity;
	}
	
	public float getRotation() {
		return rotation;
	}
	
	public float getScale() {
		return scale;
	}
	
	/** Muda o valor do ponto que será usado para o giro da máscara, sobre ele.
	 * @param pivot Ponto que será passado para cada parte da máscara, que será usado para a rotação individual de cada uma delas. */
	public Mask setPivot(final Vector2 pivot) {
		// Parts receive the same Vector2 object, so changing it later moves every pivot without a
		// recalculation.
		if (this.parts.size() > 0) {
			for (int i = 0; i < this.parts.size(); i++) {
				this.parts.get(i).setPivot(pivot);
			}
			
			boundingRectangle = calculateBoundingRectangle();
		} else {
			boundingRectangle.set(0,0,0,0);
		} return this;
	}
	
	/** Muda o valor da rotação da máscara para as suas partes.
	 * @param rotation Rotação que será passada para cada parte.
	 * @return Mesma máscara.*/
	public Mask setRotation(final float rotation) {
		this.rotation = rotation;
		
		if (this.parts.size() > 0) {
			for (int i = 0; i < this.parts.size(); i++) {
				this.parts.get(i).setRotation(this.rotation);
			}
			boundingRectangle = calculateBoundingRectangle();
		} else {
			boundingRectangle.set(0,0,0,0);
		} return this;
	}
	
	/** Muda o valor da escala da máscara para as suas partes.
	 * @param scale Escala que será passada para cada parte.
	 * @return Mesma máscara. */
	public Mask setScale(final float scale) {
		this.scale = scale;
		
		if (this.parts.size() > 0) {
			for (int i = 0; i < this.parts.size(); i++) {
				this.parts.get(i).setScale(this.scale);
			}
			boundingRectangle = calculateBoundingRectangle();
		} else {
			boundingRectangle.set(0,0,0,0);
		} return this;
	}
	
	/** Move todas as partes da máscara, para a posição conforme suas atuais somadas com as passadas neste método.
	 * @param x Distância de deslocamento em x.
	 * @param y Distância de deslocamento em y. */
	public Mask offset(final float x, final float y) {
		// Move todas as partes, bases e atuais, para reposicionar os pontos do polígono.
		for (int currParts = 0; currParts < this.parts.size(); currParts++) {
			// Parts shift their base geometry, so the move survives later rotation and scale.
			this.parts.get(currParts).offset(x, y);
		}
		
		boundingRectangle = calculateBoundingRectangle();
		
		return this;
	}
	
	// Reutilizado para evitar a criação de objetos desnecessários.
	Rectangle rectangle = new Rectangle();
	
	/** Checa se determinada area retangular está colidindo com os limites da máscara.
	 * @param x Canto superior esquerdo do retângulo.
	 * @param y Canto superior esquerdo do retângulo.
	 * @param width Largura do retângulo.
	 * @param height Altura do retângulo.
	 * @return True se colidiu e false se não colidiu. */
	public boolean collidingWithRectangle(final float x, final float y, final float width, final float height) {
		// The rectangle is moved into the owner's local space instead of moving the mask box.
		rectangle.set(x - this.masterEntity.getPos(false).x, y - this.masterEntity.getPos(false).y, width, height);
		return rectangle.overlaps(this.boundingRectangle);
	}
	
	public boolean isOutline() { return this.isOutline; }
	
	public MaskPolygon getOutlinePolygon() { return this.polygonOutline; }

	/**
	 * Adds to existing parts instead of replacing them; the closing edge is removed as in the
	 * outline constructor.
	 */
	public void setOutline(final List<Vector2> polygonPoints, final List<Integer> surfaceTypes) {
		final float[] vertices = new float[polygonPoints.size() * 2];
		for (int cVertices = 0; cVertices < vertices.length; cVertices += 2) {
			vertices[cVertices] = polygonPoints.get(cVertices/2).x;
			vertices[cVertices + 1] = polygonPoints.get(cVertices/2).y;
		}
		
		final MaskPolygon maskPolygon = new MaskPolygon(vertices, this.masterEntity, surfaceTypes, this.surfaceClass);
		this.parts.addAll(maskPolygon.getParts()); // Adiciona cada parte do polígono aberto criado diretamente a lista de partes também.
		this.polygonOutline = maskPolygon;
		// Assumes the last part added is this polygon's closing edge.
		this.parts.remove(parts.size() - 1); // Remove a última superfície adicionada.
		
		this.isOutline = true;
		boundingRectangle = calculateBoundingRectangle();
		this.setEmpty(false);
	} public boolean isEmpty() {
		return empty;
	} public void setEmpty(final boolean empty) {
		this.empty = empty;
	} public Class getSurfaceClass() {
		return surfaceClass;
	} public void setSurfaceClass(final Class surfaceClass) {
		this.surfaceClass = surfaceClass;
	}
}
