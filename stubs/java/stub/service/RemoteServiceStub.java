/*
 * STAND-IN for the remote service of the program (the REST service behind URL_APLICACAO,
 * ".../restful-services"), for local runs and tests. It is not the real service: a small HTTP
 * server (JDK com.sun.net.httpserver + Gson) that answers the paths the desktop code calls
 * (see shared notes service.md) from its seed data (stubs/data/seed.json), keeps what it is sent
 * in memory and serves it back. It never contacts any other host.
 *
 * The subscription data (the academies' dueDateAccount and the academy user's temPlanoAutomacao)
 * start as in the seed (expired date, no plan) and change only through setDueDateAccount and
 * setTemPlanoAutomacao, called by a test in its own JVM.
 */
package stub.service;

import com.calnotia.desktop.model.utils.EncryptionUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class RemoteServiceStub {

	public static final String CONTEXTO = "/restful-services";
	public static final int PORTA_PADRAO = 8089;

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer server;
	private final Path dataDir;
	/** Entity lists by entity name (UserEntity, AcademyEntity, ...), as loaded from the seed. */
	private final Map<String, JsonArray> dados = new HashMap<>();
	private JsonObject versao;
	private boolean temPlanoAutomacao;
	private long proximoId;

	/** Reply of one request. */
	private static final class Resposta {
		final int codigo;
		final String tipo;
		final byte[] corpo;

		Resposta(int codigo, String tipo, byte[] corpo) {
			this.codigo = codigo;
			this.tipo = tipo;
			this.corpo = corpo;
		}
	}

	public static void main(String[] args) throws IOException {
		int porta = args.length > 0 ? Integer.parseInt(args[0]) : PORTA_PADRAO;
		Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/data");
		RemoteServiceStub stub = start(porta, dir);
		System.out.println("Stand-in do serviço remoto em " + stub.getBaseUrl());
	}

	/** Starts a stand-in on 127.0.0.1; port 0 picks a free port (see getPort()). */
	public static RemoteServiceStub start(int port, Path dataDir) throws IOException {
		RemoteServiceStub stub = new RemoteServiceStub(port, dataDir);
		stub.server.start();
		return stub;
	}

	private RemoteServiceStub(int port, Path dataDir) throws IOException {
		this.dataDir = dataDir;
		JsonObject seed = JsonParser.parseString(Files.readString(dataDir.resolve("seed.json"), StandardCharsets.UTF_8))
				.getAsJsonObject();
		long maior = 0;
		for (String chave : seed.keySet()) {
			if (seed.get(chave).isJsonArray()) {
				dados.put(chave, seed.getAsJsonArray(chave));
				maior = Math.max(maior, maiorId(seed.get(chave)));
			}
		}
		versao = seed.getAsJsonObject("lastVersionDesktop");
		for (JsonElement u : lista("UserEntity")) {
			if (isObj(u.getAsJsonObject().get("academy"))) {
				temPlanoAutomacao = Boolean.TRUE.equals(bool(u.getAsJsonObject(), "temPlanoAutomacao"));
			}
		}
		proximoId = Math.max(maior + 1, 1000);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(CONTEXTO, this::atender);
		server.createContext("/", this::atender);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://localhost:" + getPort() + CONTEXTO;
	}

	public void stop() {
		server.stop(0);
	}

	/** Subscription data: only a test calls this. */
	public synchronized void setDueDateAccount(long academyId, long epochMillis) {
		JsonObject academia = busca("AcademyEntity", academyId);
		if (academia == null) {
			throw new IllegalArgumentException("Academia não encontrada: " + academyId);
		}
		academia.addProperty("dueDateAccount", epochMillis);
	}

	/** Subscription data: only a test calls this. Applies to the academy users. */
	public synchronized void setTemPlanoAutomacao(boolean temPlano) {
		this.temPlanoAutomacao = temPlano;
	}

	/**
	 * Only a test calls this: the stored record itself (as loaded from the seed or as saveUser /
	 * saveBodyState stored it), or null. The test may read it, or change it as the service's own
	 * users would, setting its dataAlteracao to the time of the change.
	 */
	public synchronized JsonObject registro(String entidade, long id) {
		return busca(entidade, id);
	}

	/** The stored passwords are the program's own hash of the plain password. */
	private static String encrypt(String senha) {
		try {
			return EncryptionUtils.encrypt(senha);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------ HTTP

	private void atender(HttpExchange ex) throws IOException {
		Resposta r;
		try {
			r = responder(ex);
		} catch (Exception e) {
			e.printStackTrace();
			r = erro("Erro no stand-in: " + e);
		}
		if (r.tipo != null) {
			ex.getResponseHeaders().set("Content-Type", r.tipo);
		}
		ex.sendResponseHeaders(r.codigo, r.corpo.length == 0 ? -1 : r.corpo.length);
		if (r.corpo.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(r.corpo);
			}
		}
		ex.close();
	}

	private synchronized Resposta responder(HttpExchange ex) throws IOException {
		// A request for another host arrives through the JVM proxy settings (the program's
		// internet check). It is answered here with an empty 200 and never forwarded.
		if (paraOutroHost(ex)) {
			return texto(200, "");
		}
		String caminho = ex.getRequestURI().getPath();
		if (!caminho.startsWith(CONTEXTO + "/")) {
			return texto(404, "");
		}
		caminho = caminho.substring(CONTEXTO.length());
		Map<String, String> q = parametros(ex.getRequestURI().getRawQuery());
		String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

		if (caminho.startsWith("/files/")) {
			return arquivo(caminho.substring("/files/".length()));
		}
		switch (caminho) {
		case "/login/do":
			return login(q.get("email"), q.get("passwd"));
		case "/desktop/getPersonalUserType":
			return perfilPersonal(longo(q.get("id")));
		case "/desktop/getDueDateAccount":
			return validadeConta(q.get("token"), longo(q.get("id")));
		case "/desktop/getIdList":
			return listaIds(longo(q.get("idAcademy")), q.get("entityName"), q.get("lastSync"));
		case "/desktop/getAcademyUser":
			return usuarioAcademia(q.get("token"), longo(q.get("id")));
		case "/desktop/getDefaultBodyStateConfiguration":
			return configuracaoPadrao(q.get("token"), longo(q.get("id")), q.get("lastSync"));
		case "/desktop/saveUser":
			return salvar("UserEntity", corpo);
		case "/desktop/saveBodyState":
			return salvar("BodyStateEntity", corpo);
		case "/desktop/emailValidation":
			return validaEmail(q.get("email"));
		case "/desktop/exerciseNameValidation":
			return validaNomeExercicio(longo(q.get("idAcademy")), longo(q.get("idExercise")), q.get("name"));
		case "/desktop/getLastVersionDesktop":
			return ultimaVersao(ex.getRequestHeaders().getFirst("Host"));
		default:
			if (caminho.startsWith("/desktop/getFull")) {
				return objetoCompleto(caminho.substring("/desktop/getFull".length()) + "Entity", q.get("token"),
						longo(q.get("id")));
			}
			return texto(404, "");
		}
	}

	private boolean paraOutroHost(HttpExchange ex) {
		String host = ex.getRequestURI().getHost();
		if (host == null) {
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "localhost" : h.replaceFirst(":\\d+$", "");
		}
		host = host.toLowerCase().replace("[", "").replace("]", "");
		return !(host.equals("localhost") || host.startsWith("127.") || host.equals("::1")
				|| host.equals("0:0:0:0:0:0:0:1"));
	}

	// ------------------------------------------------------------------ paths

	private Resposta login(String email, String senha) {
		JsonObject user = null;
		for (JsonElement e : lista("UserEntity")) {
			if (email != null && email.equalsIgnoreCase(str(e.getAsJsonObject(), "email"))) {
				user = e.getAsJsonObject();
			}
		}
		if (user == null) {
			return erro("msgs.account.usuario.nao.encontrado");
		}
		if (senha == null || !encrypt(senha).equals(str(user, "password"))) {
			return erro("msgs.account.usuario.senha.invalida");
		}
		return envelope(saidaUsuario(user));
	}

	private Resposta perfilPersonal(Long idPersonal) {
		for (JsonElement e : lista("UserEntity")) {
			JsonObject personal = obj(e.getAsJsonObject(), "personalTrainer");
			if (personal != null && idPersonal != null && idPersonal.equals(lng(personal, "id"))) {
				JsonObject tipo = busca("UserTypeEntity", lng(personal, "idUserType"));
				String perfil = tipo == null ? null : str(tipo, "perfil");
				return texto(200, perfil == null ? "" : perfil);
			}
		}
		return texto(404, "");
	}

	private Resposta validadeConta(String token, Long idAcademia) {
		JsonObject user = usuarioDoToken(token);
		if (user == null || idAcademia == null || !idAcademia.equals(academiaDe(user))) {
			return erro("msgs.account.token.invalido");
		}
		Long validade = lng(busca("AcademyEntity", idAcademia), "dueDateAccount");
		return texto(200, validade == null ? "" : validade.toString());
	}

	private Resposta listaIds(Long idAcademia, String entidade, String lastSync) {
		if (entidade == null || !dados.containsKey(entidade)) {
			return texto(404, "");
		}
		Long desde;
		try {
			desde = data(lastSync);
		} catch (ParseException e) {
			return erro("lastSync inválido: " + lastSync);
		}
		StringBuilder ids = new StringBuilder();
		for (JsonElement e : lista(entidade)) {
			JsonObject o = e.getAsJsonObject();
			if ((idAcademia == null || idAcademia.equals(academiaDe(o))) && alteradoDesde(o, desde)) {
				ids.append(ids.length() > 0 ? ";" : "").append(lng(o, "id"));
			}
		}
		return envelope(new JsonPrimitive(ids.toString()));
	}

	private Resposta usuarioAcademia(String token, Long idAcademia) {
		JsonObject user = usuarioDoToken(token);
		if (user == null || idAcademia == null || !idAcademia.equals(academiaDe(user))) {
			return erro("msgs.account.token.invalido");
		}
		for (JsonElement e : lista("UserEntity")) {
			JsonObject academia = obj(e.getAsJsonObject(), "academy");
			if (academia != null && idAcademia.equals(lng(academia, "id"))) {
				return envelope(saidaUsuario(e.getAsJsonObject()));
			}
		}
		return erro("msgs.registro.nao.encontrado");
	}

	private Resposta objetoCompleto(String entidade, String token, Long id) {
		JsonObject user = usuarioDoToken(token);
		if (user == null) {
			return erro("msgs.account.token.invalido");
		}
		if (!dados.containsKey(entidade)) {
			return texto(404, "");
		}
		JsonObject o = busca(entidade, id);
		if (o == null || !Objects.equals(academiaDe(user), academiaDe(o))) {
			return erro("msgs.registro.nao.encontrado");
		}
		if ("UserEntity".equals(entidade)) {
			return envelope(saidaUsuario(o));
		}
		JsonObject saida = saida(o);
		if ("AnamnesisQuestionGroupEntity".equals(entidade)) {
			// the group's questions are the stored questions pointing at it by idGroup
			JsonArray perguntas = new JsonArray();
			for (JsonElement p : lista("AnamnesisQuestionEntity")) {
				if (id.equals(lng(p.getAsJsonObject(), "idGroup"))) {
					perguntas.add(saida(p.getAsJsonObject()));
				}
			}
			saida.add("questions", perguntas);
		}
		return envelope(saida);
	}

	private Resposta configuracaoPadrao(String token, Long idAcademia, String lastSync) {
		JsonObject user = usuarioDoToken(token);
		if (user == null || idAcademia == null || !idAcademia.equals(academiaDe(user))) {
			return erro("msgs.account.token.invalido");
		}
		Long desde;
		try {
			desde = data(lastSync);
		} catch (ParseException e) {
			return erro("lastSync inválido: " + lastSync);
		}
		// the default configuration is an academy configuration that no evaluation model uses
		Set<Long> usadas = new HashSet<>();
		for (JsonElement p : lista("BodyStateProfileEntity")) {
			JsonObject config = obj(p.getAsJsonObject(), "configuration");
			if (config != null) {
				usadas.add(lng(config, "id"));
			}
		}
		for (JsonElement e : lista("BodyStateConfigurationEntity")) {
			JsonObject c = e.getAsJsonObject();
			if (idAcademia.equals(academiaDe(c)) && !usadas.contains(lng(c, "id")) && alteradoDesde(c, desde)) {
				return envelope(saida(c));
			}
		}
		return texto(404, "");
	}

	/** saveUser / saveBodyState: {"token", "object" (JSON string or object), "new"}. */
	private Resposta salvar(String entidade, String corpo) {
		JsonObject pedido = JsonParser.parseString(corpo).getAsJsonObject();
		JsonObject user = usuarioDoToken(str(pedido, "token"));
		if (user == null) {
			return erro("msgs.account.token.invalido");
		}
		JsonElement o = pedido.get("object");
		JsonObject objeto = o.isJsonPrimitive() ? JsonParser.parseString(o.getAsString()).getAsJsonObject()
				: o.getAsJsonObject();
		Long idAcademia = lng(objeto, "UserEntity".equals(entidade) ? "idAcademia" : "idAcademy");
		if (idAcademia == null) {
			idAcademia = academiaDe(user);
		}
		if ("UserEntity".equals(entidade)) {
			objeto.addProperty("idAcademia", idAcademia);
			for (String pessoa : new String[] { "athlete", "personalTrainer" }) {
				if (obj(objeto, pessoa) != null) {
					obj(objeto, pessoa).add("academy", referencia(idAcademia));
				}
			}
		} else {
			objeto.addProperty("idAcademy", idAcademia);
			objeto.remove("academy");
		}
		JsonObject antigo = busca(entidade, lng(objeto, "id"));
		if (antigo != null && !objeto.has("password") && antigo.has("password")) {
			objeto.add("password", antigo.get("password"));
		}
		long agora = System.currentTimeMillis();
		prepara(objeto, agora);
		objeto.addProperty("dataAlteracao", agora);
		if (antigo != null) {
			lista(entidade).remove(antigo);
		}
		lista(entidade).add(objeto);
		return envelope("UserEntity".equals(entidade) ? saidaUsuario(objeto) : saida(objeto));
	}

	private Resposta validaEmail(String email) {
		for (JsonElement e : lista("UserEntity")) {
			if (email != null && email.equalsIgnoreCase(str(e.getAsJsonObject(), "email"))) {
				return texto(200, "E-mail bloqueado: já cadastrado.");
			}
		}
		return texto(200, "E-mail liberado.");
	}

	private Resposta validaNomeExercicio(Long idAcademia, Long idExercicio, String nome) {
		for (JsonElement e : lista("ExerciseEntity")) {
			JsonObject ex = e.getAsJsonObject();
			if (nome != null && nome.trim().equalsIgnoreCase(String.valueOf(str(ex, "name")).trim())
					&& (idAcademia == null || idAcademia.equals(academiaDe(ex))) && !Objects.equals(lng(ex, "id"), idExercicio)) {
				return texto(200, "Nome bloqueado: já cadastrado.");
			}
		}
		return texto(200, "Nome liberado.");
	}

	private Resposta ultimaVersao(String host) {
		String base = "http://" + (host == null ? "localhost:" + getPort() : host) + CONTEXTO + "/files/";
		JsonObject to = new JsonObject();
		to.add("version", versao.get("version"));
		to.add("description", versao.get("description"));
		to.addProperty("downloadUrl", base + codifica(str(versao, "downloadFile")));
		to.addProperty("downloadUpdateWorkerUrl", base + codifica(str(versao, "downloadUpdateWorkerFile")));
		return json(200, to);
	}

	private Resposta arquivo(String nome) throws IOException {
		nome = URLDecoder.decode(nome, StandardCharsets.UTF_8);
		Path dir = dataDir.resolve("files");
		Path p = dir.resolve(nome).normalize();
		if (!p.getParent().equals(dir.normalize()) || !Files.isRegularFile(p)) {
			return texto(404, "");
		}
		return new Resposta(200, "application/octet-stream", Files.readAllBytes(p));
	}

	// ------------------------------------------------------------------ data

	private JsonArray lista(String entidade) {
		return dados.computeIfAbsent(entidade, k -> new JsonArray());
	}

	private JsonObject busca(String entidade, Long id) {
		if (id == null) {
			return null;
		}
		for (JsonElement e : lista(entidade)) {
			if (id.equals(lng(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The token "<ms>-<userId>-<password hash>": parts [1] and [2] must match a stored user. */
	private JsonObject usuarioDoToken(String token) {
		String[] partes = token == null ? new String[0] : token.split("-");
		if (partes.length < 3) {
			return null;
		}
		JsonObject user = busca("UserEntity", longo(partes[1]));
		return user != null && partes[2].equals(str(user, "password")) ? user : null;
	}

	/** The academy id of a stored object, from its own fields or the objects it points to. */
	private Long academiaDe(JsonObject o) {
		for (String k : new String[] { "idAcademy", "idAcademia" }) {
			if (lng(o, k) != null) {
				return lng(o, k);
			}
		}
		if (obj(o, "academy") != null) {
			return lng(obj(o, "academy"), "id");
		}
		for (String k : new String[] { "athlete", "personalTrainer" }) {
			if (obj(o, k) != null && obj(obj(o, k), "academy") != null) {
				return lng(obj(obj(o, k), "academy"), "id");
			}
		}
		if (obj(o, "user") != null && busca("UserEntity", lng(obj(o, "user"), "id")) != null) {
			return academiaDe(busca("UserEntity", lng(obj(o, "user"), "id")));
		}
		if (lng(o, "idGroup") != null && busca("AnamnesisQuestionGroupEntity", lng(o, "idGroup")) != null) {
			return academiaDe(busca("AnamnesisQuestionGroupEntity", lng(o, "idGroup")));
		}
		return null;
	}

	private static boolean alteradoDesde(JsonObject o, Long desde) {
		Long alteracao = lng(o, "dataAlteracao") != null ? lng(o, "dataAlteracao") : lng(o, "dataCriacao");
		return desde == null || alteracao == null || alteracao >= desde;
	}

	private static Long data(String lastSync) throws ParseException {
		if (lastSync == null || lastSync.isEmpty()) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat("ddMMyyyy-HHmmss");
		f.setLenient(false);
		return f.parse(lastSync).getTime();
	}

	/** Gives server ids to the objects sent without one; academies are kept as references. */
	private void prepara(JsonElement e, long agora) {
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				prepara(x, agora);
			}
		} else if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			if (lng(o, "id") == null) {
				o.addProperty("id", proximoId++);
				if (lng(o, "dataCriacao") == null) {
					o.addProperty("dataCriacao", agora);
				}
			}
			o.addProperty("localEntity", false);
			for (String k : new ArrayList<>(o.keySet())) {
				if (k.equals("academy") && isObj(o.get(k))) {
					o.add(k, referencia(lng(o.getAsJsonObject(k), "id")));
				} else {
					prepara(o.get(k), agora);
				}
			}
		}
	}

	/** A copy for the wire, with every academy reference replaced by the academy itself. */
	private JsonObject saida(JsonObject o) {
		JsonObject c = o.deepCopy();
		expandeAcademias(c);
		return c;
	}

	private void expandeAcademias(JsonElement e) {
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				expandeAcademias(x);
			}
		} else if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (String k : new ArrayList<>(o.keySet())) {
				JsonObject academia = k.equals("academy") && isObj(o.get(k)) ? busca("AcademyEntity", lng(o.getAsJsonObject(k), "id")) : null;
				if (academia != null) {
					o.add(k, academia.deepCopy());
				} else {
					expandeAcademias(o.get(k));
				}
			}
		}
	}

	/** A user for the wire: academies expanded, the plan flag on academy users, a fresh token. */
	private JsonObject saidaUsuario(JsonObject user) {
		JsonObject c = saida(user);
		if (isObj(c.get("academy"))) {
			c.addProperty("temPlanoAutomacao", temPlanoAutomacao);
		}
		if (str(c, "password") != null) {
			c.addProperty("token", System.currentTimeMillis() + "-" + lng(c, "id") + "-" + str(c, "password"));
		}
		return c;
	}

	private static JsonObject referencia(Long id) {
		JsonObject r = new JsonObject();
		r.addProperty("id", id);
		return r;
	}

	private static long maiorId(JsonElement e) {
		long maior = 0;
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				maior = Math.max(maior, maiorId(x));
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				if (x.getKey().equals("id") && x.getValue().isJsonPrimitive()) {
					maior = Math.max(maior, x.getValue().getAsLong());
				} else {
					maior = Math.max(maior, maiorId(x.getValue()));
				}
			}
		}
		return maior;
	}

	// ------------------------------------------------------------------ helpers

	private static boolean isObj(JsonElement e) {
		return e != null && e.isJsonObject();
	}

	private static JsonObject obj(JsonObject o, String k) {
		return o != null && isObj(o.get(k)) ? o.getAsJsonObject(k) : null;
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static Long lng(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsLong();
	}

	private static Boolean bool(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.getAsBoolean();
	}

	private static Long longo(String s) {
		try {
			return s == null ? null : Long.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Map<String, String> parametros(String query) {
		Map<String, String> m = new HashMap<>();
		if (query != null) {
			for (String par : query.split("&")) {
				int i = par.indexOf('=');
				if (i > 0) {
					m.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	private static String codifica(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static Resposta texto(int codigo, String s) {
		return new Resposta(codigo, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static Resposta json(int codigo, JsonElement e) {
		return new Resposta(codigo, "application/json; charset=UTF-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	/** ResponseServiceTO {"object": ...}. */
	private static Resposta envelope(JsonElement objeto) {
		JsonObject to = new JsonObject();
		to.add("object", objeto == null ? JsonNull.INSTANCE : objeto);
		return json(200, to);
	}

	/** 500 with ResponseServiceTO {"message": ...}. */
	private static Resposta erro(String mensagem) {
		JsonObject to = new JsonObject();
		to.addProperty("message", mensagem);
		return json(500, to);
	}
}
